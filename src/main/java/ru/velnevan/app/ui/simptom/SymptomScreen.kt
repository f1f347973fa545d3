package ru.velnevan.app.ui.simptom

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.IntentUtils
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class SymptomScreen : BaseFragment(R.layout.s_simptom) {
    private var wvSimptom: WebView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        wvSimptom = view.findViewById(R.id.wvSimptom)
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)

        // Cookies in the app's shared CookieManager are removed and flushed before loadUrl runs
        // below. The null argument means no callback is told when removal finishes.
        CookieManager.getInstance().also {
            it.removeAllCookies(null)
            it.flush()
        }

        wvSimptom?.also {
            it.settings.javaScriptEnabled = true
            it.settings.javaScriptCanOpenWindowsAutomatically = true
            it.webChromeClient = WebChromeClient()
            it.webViewClient = object : WebViewClient() {
                // "dr://" links are opened outside the web view
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): Boolean {
                    return if (request?.url.toString().startsWith("dr://", true)) {
                        it.context?.let { context ->
                            IntentUtils.openChromeTabsWith(context, request?.url.toString())
                        }
                        true
                    } else {
                        false
                    }
                }
            }
        }

        // If an argument is missing, the title and URL fall back to empty strings rather than
        // null.
        tvTitle?.text = arguments?.getString(ARG_TITLE).orEmpty()
        wvSimptom?.loadUrl(arguments?.getString(ARG_URL).orEmpty())

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_URL = "ARG_URL"

        /**
         * A new fragment has null arguments, so the elvis always builds this Bundle. A null title
         * is stored and later read back as empty.
         */
        fun newInstance(title: String?, url: String) = SymptomScreen().apply {
            arguments = arguments ?: Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_URL, url)
            }
        }
    }
}
