/*
 * Shows the ESIA sign-in page in a web view. A loader is shown while the address is fetched, and a
 * refresh view after a failure. Exactly one of the three views is visible per state, and tapping
 * refresh asks the view model to fetch the address again.
 */
package ru.velnevan.app.ui.registration.esia

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

/**
 * Sign-in through ESIA: the page whose address the server gives is opened in a web view.
 */
class EsiaRegistrationScreen : MvvmScreen<EsiaRegistrationViewModel>(R.layout.s_registration_esia) {

    companion object {
        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"

        fun newInstance(showBackButton: Boolean) = EsiaRegistrationScreen().apply {
            arguments = Bundle().apply { putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton) }
        }
    }

    override val viewModel: EsiaRegistrationViewModel by viewModel()

    private var bBack: ImageView? = null
    private var wvEsia: WebView? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        wvEsia = view.findViewById(R.id.wvEsia)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The back button shows only when newInstance passed true; a missing argument hides it.
        bBack?.goneIf(arguments?.getBoolean(ARG_SHOW_BACK_BUTTON, false) != true)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to an outside browser.
        wvEsia?.webViewClient = WebViewClient()
        vRefresh?.setOnItemClickedCallback { viewModel.loadEndpoint() }

        observe(viewModel.screenState) { state ->
            pbLoader?.goneIf(state !is ScreenState.Loading)
            vRefresh?.goneIf(state !is ScreenState.Error)
            wvEsia?.goneIf(state !is ScreenState.Content)
            // The page loads each time a Content state is delivered, so observing again after the
            // view is recreated reloads it.
            if (state is ScreenState.Content) wvEsia?.loadUrl(state.url)
        }
    }
}
