/*
 * Shows a modal dialog about an order error, with a title and a single dismiss button. The title
 * comes from the ARGUMENT_TITLE argument that newInstance puts in the fragment's arguments. It is
 * rendered as HTML, and a translated default text is used when it is missing or empty. The show
 * helper builds the dialog and displays it, and it does nothing when no fragment manager is given.
 */
package ru.velnevan.app.ui.dialogs.order_error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.TranslatableTextDrView

class OrderErrorDialogFragment : DialogFragment() {

    private var tvTitle: TranslatableTextDrView? = null
    private var tvButton: TranslatableTextDrView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style comes from the base module's R, while the layout and view ids below
        // come from the app's R.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(ru.velnevan.app.R.layout.d_order_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(ru.velnevan.app.R.id.tvTitle)
        tvButton = view.findViewById(ru.velnevan.app.R.id.tvButton)

        val title = arguments?.getString(ARGUMENT_TITLE)
        // A null title and an empty title both lead to the translated default text.
        if (title.isNullOrEmpty()) {
            tvTitle?.changeTextTranslationCode("dialog.order.description.text")
        } else {
            tvTitle?.let { applyText(it, title) }
        }

        tvButton?.setOnClickListener {
            // Unlike a plain dismiss, this does not throw when the activity state has already been
            // saved.
            dismissAllowingStateLoss()
        }

    }

    private fun applyText(textView: TextView?, text: String?) {
        textView?.setHtmlText(text)
    }

    companion object {

        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"

        fun newInstance(title: String? = null): OrderErrorDialogFragment {
            return OrderErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    // A null title is stored as is and is later handled like an empty one.
                    putString(ARGUMENT_TITLE, title)
                }
            }
        }

        fun show(fragmentManager: FragmentManager?, title: String?) {
            if (fragmentManager == null) return
            newInstance(title).show(fragmentManager, "")
        }
    }

}
