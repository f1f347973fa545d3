/*
 * Places the sign-in prompt inside a toolbar screen, using arguments written in newInstance and
 * read back in initView. One flag shows or hides the back button, title and divider together. The
 * message text is forwarded to the embedded AuthorizationSuggestFragment, found by its container
 * id.
 */
package ru.velnevan.app.ui.authorization_suggest

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.goneIf

class AuthorizationSuggestWrapperFragment : BaseFragment(R.layout.f_authorization_suggest_wrapper) {

    companion object {
        private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"
        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"
        private const val ARG_TEXT = "ARG_TEXT"

        fun newInstance(
            text: String,
            toolbarTitle: String? = null,
            showBackButton: Boolean = true
        ): AuthorizationSuggestWrapperFragment {
            return AuthorizationSuggestWrapperFragment().apply {
                // A newly constructed fragment has no arguments, so a new bundle is created here.
                // A null title is stored as null and later skipped.
                arguments = arguments ?: Bundle().also { bundle ->
                    bundle.putString(ARG_TOOLBAR_TITLE, toolbarTitle)
                    bundle.putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
                    bundle.putString(ARG_TEXT, text)
                }
            }
        }
    }

    private var bBack: ImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var vDivider: View? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vDivider = view.findViewById(R.id.vDivider)

        // If the arguments or the key are missing, the back button is shown, matching the
        // newInstance default.
        val showBackButton = arguments?.getBoolean(ARG_SHOW_BACK_BUTTON, true) ?: true

        bBack?.goneIf(!showBackButton)
        tvToolbarTitle?.goneIf(!showBackButton)
        vDivider?.goneIf(!showBackButton)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        arguments?.getString(ARG_TOOLBAR_TITLE)?.let { toolbarTitle ->
            tvToolbarTitle?.text = toolbarTitle
        }

        // The child must already be attached under this id and be an AuthorizationSuggestFragment,
        // otherwise the cast throws. Its setText only has an effect once the child's own views are
        // bound.
        arguments?.getString(ARG_TEXT)?.let { text ->
            val fragment = childFragmentManager.findFragmentById(R.id.fragmentAuthorizationSuggest) as AuthorizationSuggestFragment
            fragment.setText(text)
        }
    }
}
