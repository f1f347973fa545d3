/*
 * A one-field input dialog. show packs the title, content, starting text, mask and input type into
 * the arguments. It sets the buttons and the listener directly on the new instance. onViewCreated
 * reads the arguments back and sets up the field. It also rewrites each button's onClick so that
 * the listener gets the field's text at click time and the dialog then closes. Because buttons and
 * listener are not saved, an instance rebuilt by the system dismisses itself in onCreate.
 */
package ru.velnevan.app.ui.dialogs.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.velnevan.app.R
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.button_dialog.ButtonDialogItem

/**
 * BasicDialog with a text field: the listener gets the pressed button (positive action 1,
 * negative action 0) and the text entered. An empty mask or an inputType of 0 leaves the field as
 * plain text.
 */
class BasicDialogInputFragment : DialogFragment() {

    /** Like BasicDialog, buttons and listener live on this instance only. */
    private val items = mutableListOf<ButtonDialog>()
    /**
     * Called with the pressed button and the field's text as it stands when the button is clicked.
     */
    private var onItemClickListener: ((ButtonDialog, String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, ru.velnevan.base.R.style.DialogTheme)
        // Buttons and listener are not restored, so a dialog that the system recreates closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.d_basic_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // A blank title or content hides its view through applyText.
        view.findViewById<TextView>(R.id.tvTitle).applyText(args.getString(ARGUMENT_TITLE).orEmpty())
        view.findViewById<TextView>(R.id.tvContent).applyText(args.getString(ARGUMENT_CONTENT).orEmpty())
        val etInput = view.findViewById<EditText>(R.id.etInput)
        // Zero means no type was given, so the layout's own input type is kept.
        args.getInt(ARGUMENT_INPUT_TYPE).takeIf { it != 0 }?.let { etInput.inputType = it }
        // A non-empty mask attaches a MaskedTextChangedListener, which formats the text as it
        // changes.
        args.getString(ARGUMENT_INPUT_MASK)?.takeIf { it.isNotEmpty() }?.let { mask ->
            etInput.addTextChangedListener(MaskedTextChangedListener(mask, etInput, null))
        }
        // The starting text is set after the mask listener is attached, so it also passes through
        // the mask.
        etInput.setText(args.getString(ARGUMENT_INPUT_TEXT).orEmpty())

        // Each button's onClick is replaced here, so the text is read only when the click happens.
        val options = items.map { item ->
            item.onClick = {
                onItemClickListener?.invoke(it, etInput.text.toString())
                dismissAllowingStateLoss()
            }
            ButtonDialogItem(item)
        }
        view.findViewById<ListWidget>(R.id.rvButtons).apply {
            // With neither button title given the list is empty and hidden, and the dialog can
            // then only be dismissed by the system.
            goneIf(options.isEmpty())
            setDataHideProgress(options)
        }
    }

    private fun TextView.applyText(text: String) {
        this.text = text
        goneIf(text.isBlank())
    }

    companion object {
        private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        private const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
        private const val ARGUMENT_INPUT_TEXT = "ARGUMENT_INPUT_TEXT"
        private const val ARGUMENT_INPUT_MASK = "ARGUMENT_INPUT_MASK"
        private const val ARGUMENT_INPUT_TYPE = "ARGUMENT_INPUT_TYPE"

        fun show(
            fragmentManager: FragmentManager?,
            title: String = "",
            content: String = "",
            inputText: String = "",
            inputMask: String = "",
            inputType: Int = 0,
            positiveActionTitle: String? = null,
            negativeActionTitle: String? = null,
            onMenuItemClickListener: ((ButtonDialog, String) -> Unit)? = null
        ) {
            if (fragmentManager == null) return
            // Buttons and listener are set on the fresh instance before show, because they do not
            // travel in the arguments.
            BasicDialogInputFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_TITLE, title)
                    putString(ARGUMENT_CONTENT, content)
                    putString(ARGUMENT_INPUT_TEXT, inputText)
                    putString(ARGUMENT_INPUT_MASK, inputMask)
                    putInt(ARGUMENT_INPUT_TYPE, inputType)
                }
                // The positive button is added first, so it comes before the negative one in the
                // list.
                positiveActionTitle?.let { items.add(ButtonDialog(ButtonDialog.DEFAULT_ACTION_YES, it, true)) }
                negativeActionTitle?.let { items.add(ButtonDialog(ButtonDialog.DEFAULT_ACTION_NO, it, false)) }
                onItemClickListener = onMenuItemClickListener
            }.show(fragmentManager, "")
        }
    }
}
