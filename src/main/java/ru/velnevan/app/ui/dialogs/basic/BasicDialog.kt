/*
 * Generic dialog showing an optional title, text and image and a list of buttons. Options that
 * must survive recreation go into the argument bundle. Buttons and the click callback live only in
 * fields, which is why a recreated instance dismisses itself. show builds the dialog and adds a
 * Yes button and a No button when their titles are given. It then wraps the caller's listener so
 * the dialog closes after a click unless force is set.
 */
package ru.velnevan.app.ui.dialogs.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.button_dialog.ButtonDialogItem

class BasicDialog : DialogFragment() {
    /**
     * Read once in setItems during onViewCreated, so buttons must be added before the dialog is
     * shown.
     */
    private val items = mutableListOf<ButtonDialog>()

    fun addItem(item: ButtonDialog) {
        items.add(item)
    }

    /**
     * Receives the ButtonDialog that was clicked; set by show, or directly when the dialog is
     * built by hand.
     */
    var onItemClickListener: ((ButtonDialog) -> Unit)? = null

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var rvButtons: ListWidget? = null
    private var ivImage: AppCompatImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        // Buttons and listener are not restored, so a dialog that the system recreates closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ru.velnevan.app.R.layout.d_basic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(ru.velnevan.app.R.id.tvTitle)
        tvContent = view.findViewById(ru.velnevan.app.R.id.tvContent)
        rvButtons = view.findViewById(ru.velnevan.app.R.id.rvButtons)
        ivImage = view.findViewById(ru.velnevan.app.R.id.ivImage)

        // force makes the dialog non-cancelable, so back press and outside touches do not close
        // it.
        isCancelable = !(arguments?.getBoolean(ARGUMENT_FORCE) ?: false)

        // Missing keys fall back to empty strings, which applyText turns into hidden views.
        val title = arguments?.getString(ARGUMENT_TITLE, "") ?: ""
        val content = arguments?.getString(ARGUMENT_CONTENT, "") ?: ""
        val imageRes = arguments?.getInt(ARGUMENT_IMAGE_RES)
        if (imageRes != null) {
            ivImage?.setImageResource(imageRes)
        }

        applyText(tvTitle, title)
        applyText(tvContent, content)

        setItems()
    }

    private fun applyText(textView: TextView?, text: String) {
        textView?.text = text
        // Blank text, including whitespace only, hides the view instead of showing an empty line.
        textView?.goneIf(text.isBlank())
    }

    private fun setItems() {
        if (items.isNotEmpty()) {
            val options = mutableListOf<WidgetItem>()
            items.forEach {
                // Each button's onClick is replaced to route through onItemClickListener. The
                // listener is read at click time, so one assigned after this still receives the
                // click.
                it.onClick = { buttonDialog ->
                    onItemClickListener?.invoke(buttonDialog)
                }
                options.add(ButtonDialogItem(it))
            }
            // Hands the wrapped items to the list widget, which replaces its progress state with
            // them.
            rvButtons?.setDataHideProgress(options)
        } else {
            // Without buttons the list is hidden altogether.
            rvButtons?.gone()
        }
    }

    companion object {
        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
        const val ARGUMENT_FORCE = "ARGUMENT_FORCE"
        const val ARGUMENT_IMAGE_RES = "ARGUMENT_IMAGE_RES"

        fun newInstance(
            title: String = "",
            content: String = "",
            force: Boolean = false,
            imageRes: Int? = null
        ) =
            BasicDialog().apply {
                // Only plain values are stored here, so they outlive recreation while the buttons
                // do not.
                arguments = Bundle()
                    .apply {
                        putString(ARGUMENT_TITLE, title)
                        putString(ARGUMENT_CONTENT, content)
                        putBoolean(ARGUMENT_FORCE, force)
                        // The image key is written only when an image is given.
                        imageRes?.let { putInt(ARGUMENT_IMAGE_RES, it) }
                    }
            }

        fun show(fragmentManager: FragmentManager?,
                 title: String = "",
                 content: String = "",
                 positiveActionTitle: String? = null,
                 negativeActionTitle: String? = null,
                 onMenuItemClickListener: ((ButtonDialog) -> Unit)? = null,
                 force: Boolean = false,
                 imageRes: Int? = null) {
            // Without a fragment manager nothing is built or shown.
            if (fragmentManager == null) return

            val dialog = newInstance(title, content, force, imageRes)
            // The positive button is added first and marked active; the negative one follows it,
            // marked inactive.
            positiveActionTitle?.let { p ->
                dialog.addItem(
                    ButtonDialog(
                        action = ButtonDialog.DEFAULT_ACTION_YES,
                        text = p,
                        active = true
                    )
                )
            }
            negativeActionTitle?.let { n ->
                dialog.addItem(
                    ButtonDialog(
                        action = ButtonDialog.DEFAULT_ACTION_NO,
                        text = n,
                        active = false
                    )
                )
            }
            // The caller's callback runs first; the dialog is then dismissed only when force is
            // false. A forced dialog therefore stays open after any click.
            dialog.onItemClickListener = {
                onMenuItemClickListener?.invoke(it)
                if (!force) dialog.dismiss()
            }
            // Shown with an empty tag.
            dialog.show(fragmentManager, "")
        }
    }
}
