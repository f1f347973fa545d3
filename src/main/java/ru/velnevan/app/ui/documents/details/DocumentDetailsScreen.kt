/*
 * Shows the HTML content of one document, fetched by id through DocumentDetailsViewModel, under a
 * title given by the caller. Both values travel in the arguments set by newInstance; the title is
 * shown as passed and never loaded.
 */
package ru.velnevan.app.ui.documents.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class DocumentDetailsScreen : MvvmScreen<DocumentDetailsViewModel>(R.layout.s_document_details) {

    override val viewModel by viewModel<DocumentDetailsViewModel> {
        // A missing id becomes an empty string before it reaches the view model.
        parametersOf(arguments?.getString(ARG_ID) ?: "")
    }

    private var tvDescription: TextView? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle)?.text = arguments?.getString(ARG_TITLE)
        view.findViewById<ImageView>(R.id.bBack)?.setOnClickListener { screensManager.closeTopScreen() }
        tvDescription = view.findViewById(R.id.tvDescription)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)
        vRefresh?.setOnItemClickedCallback { viewModel.loadDocument() }

        // The loader shows only in Loading and the refresh view only in Error; the description is
        // replaced only on Content, so earlier text stays through later states.
        observe(viewModel.screenState) { state ->
            pbLoader?.goneIf(state !is ScreenState.Loading)
            vRefresh?.goneIf(state !is ScreenState.Error)
            if (state is ScreenState.Content) {
                // Compact mode separates HTML block elements with single line breaks.
                tvDescription?.text = HtmlCompat.fromHtml(state.html, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        }
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(id: String, title: String) = DocumentDetailsScreen().apply {
            arguments = bundleOf(ARG_ID to id, ARG_TITLE to title)
        }
    }
}
