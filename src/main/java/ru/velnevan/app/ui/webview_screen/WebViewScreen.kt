/*
 * A full-screen web page. newInstance packs the title, URL and headers into arguments. initView
 * sets the title, wires back to closing the top screen, and loads the URL in a WebView with
 * JavaScript enabled.
 */
package ru.velnevan.app.ui.webview_screen

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.serializable

/**
 * Opens a link inside the app, with the given request headers; links followed on the page stay in
 * it.
 */
class WebViewScreen : BaseFragment(R.layout.s_webview) {

    private var bBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var wvContent: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        wvContent = view.findViewById(R.id.wvContent)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        tvTitle?.text = arguments?.getString(ARG_TITLE)

        // Headers are read back as a serialized HashMap, and when none were passed an empty map is
        // sent.
        val headers = serializable<HashMap<String, String>>(arguments, ARG_HEADERS) ?: hashMapOf()
        wvContent?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            // The headers go only with this first request, not with later navigations on the page.
            arguments?.getString(ARG_URL)?.let { loadUrl(it, headers) }
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_URL = "ARG_URL"
        private const val ARG_HEADERS = "ARG_HEADERS"

        fun newInstance(
            title: String? = null,
            url: String,
            headers: HashMap<String, String>? = null
        ): WebViewScreen = WebViewScreen().apply {
            // HashMap is Serializable, so bundleOf can store it. A null title or null headers are
            // stored as null.
            arguments = bundleOf(ARG_TITLE to title, ARG_URL to url, ARG_HEADERS to headers)
        }
    }
}
