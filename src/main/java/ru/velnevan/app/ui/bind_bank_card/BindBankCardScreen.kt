/*
 * Shows the card-binding page in a WebView and swaps it for a loader or a retry view as the view
 * model's state changes. The back button, the done button and the system back press all go through
 * the view model's finish, which asks the server first. Only the CloseScreen event that follows
 * closes the screen.
 */
package ru.velnevan.app.ui.bind_bank_card

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class BindBankCardScreen : MvvmScreen<BindBankCardViewModel>(R.layout.s_bind_bank_card) {

    override val viewModel: BindBankCardViewModel by viewModel()

    private var bBack: DrImageView? = null
    private var wvBind: WebView? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    private var bDone: TranslatableTextDrView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        wvBind = view.findViewById(R.id.wvBind)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)
        bDone = view.findViewById(R.id.bDone)

        enableOnBackPressedCallback()
        bBack?.setOnClickListener { viewModel.finish() }
        bDone?.setOnClickListener { viewModel.finish() }
        vRefresh?.setOnItemClickedCallback { viewModel.loadBindPage() }
        // JavaScript and DOM storage are on for the billing page. A plain WebViewClient keeps the
        // links the page follows inside this WebView instead of handing them to a browser.
        wvBind?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
        }

        // Each state leaves one of loader, retry view and page in sight. Every Content state loads
        // its url again, so a retry after an error loads the page afresh.
        observe(viewModel.screenState) { state ->
            pbLoader?.goneIf(state !is ScreenState.Loading)
            vRefresh?.goneIf(state !is ScreenState.Error)
            wvBind?.goneIf(state !is ScreenState.Content)
            if (state is ScreenState.Content) wvBind?.loadUrl(state.url)
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
    }

    /**
     * Does the same as the two buttons, so leaving by back also checks whether a card was added.
     */
    override fun onBackPressed() {
        viewModel.finish()
    }
}
