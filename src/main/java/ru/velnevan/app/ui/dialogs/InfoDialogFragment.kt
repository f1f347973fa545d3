/*
 * A base class for dialogs whose texts come from subclasses. Subclasses supply the title, content
 * and positive keys, and may add a negative key or an image. onViewCreated fills the d_info layout
 * and hides the parts a subclass leaves null. Both buttons go through click, which passes the
 * action to onAction first and only then dismisses, so an override always runs before the dialog
 * closes.
 */
package ru.velnevan.app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import ru.velnevan.app.R
import ru.velnevan.utils.gone
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.button_dialog.ButtonDialog

/**
 * A dialog whose texts are translation keys, with a positive button (action 1) and an optional
 * negative one (action 0). Either button closes it.
 */
abstract class InfoDialogFragment : DialogFragment() {

    protected abstract val titleCode: String
    protected abstract val contentCode: String
    protected abstract val positiveCode: String
    /**
     * When this is null, the negative button is hidden and gets no listener.
     */
    protected open val negativeCode: String? = null
    protected open val imageRes: Int? = null

    /**
     * Called with the pressed button's action just before dismissal. It does nothing unless
     * overridden.
     */
    protected open fun onAction(action: Int) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown without a title bar, using the base module's DialogTheme.
        setStyle(STYLE_NO_TITLE, ru.velnevan.base.R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.d_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        // The image appears only when imageRes is set; otherwise the view is gone.
        imageRes?.let { ivImage.setImageResource(it) } ?: ivImage.gone()
        view.findViewById<TranslatableTextDrView>(R.id.tvTitle).changeTextTranslationCode(titleCode)
        view.findViewById<TranslatableTextDrView>(R.id.tvContent).changeTextTranslationCode(contentCode)
        view.findViewById<TranslatableTextDrView>(R.id.tvPositive).apply {
            changeTextTranslationCode(positiveCode)
            setOnClickListener { click(ButtonDialog.DEFAULT_ACTION_YES) }
        }
        view.findViewById<TranslatableTextDrView>(R.id.tvNegative).apply {
            negativeCode?.let { code ->
                changeTextTranslationCode(code)
                setOnClickListener { click(ButtonDialog.DEFAULT_ACTION_NO) }
            } ?: gone()
        }
    }

    private fun click(action: Int) {
        onAction(action)
        // dismissAllowingStateLoss lets a click close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
