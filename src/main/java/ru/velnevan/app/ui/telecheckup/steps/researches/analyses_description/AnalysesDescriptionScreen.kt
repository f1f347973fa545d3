/*
 * A full-screen text page. newInstance stores the content in arguments, initView renders it as
 * HTML, and the back button closes the top screen.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description

import android.os.Bundle
import android.view.View
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.setHtmlText

/**
 * How to prepare for the analyses, as the server gives it (HTML).
 */
class AnalysesDescriptionScreen : BaseFragment(R.layout.s_analyses_description) {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.bBack)?.setOnClickListener { screensManager.closeTopScreen() }
        // Reading from arguments rather than a field keeps the content when the system recreates
        // the fragment.
        view.findViewById<TextView>(R.id.tvContent)?.setHtmlText(arguments?.getString(ARG_CONTENT))
    }

    companion object {
        private const val ARG_CONTENT = "ARG_CONTENT"

        fun newInstance(content: String) = AnalysesDescriptionScreen().apply {
            arguments = Bundle().apply { putString(ARG_CONTENT, content) }
        }
    }
}
