/*
 * Screen showing one analysis's details, where the Koin view model gets the analysis id from the
 * fragment arguments. initView binds views, sets the titles passed in, and observes four
 * view-model streams. The screenState stream swaps the content, loader and refresh views. The
 * price, priceFormat and addBasket streams drive the order form and the basket buttons. The
 * refresh view hides itself and asks the view model to reload after an error.
 */
package ru.velnevan.app.ui.analyses_details

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.ui.analyzes_basket.AnalyzesBasketScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.app.R

class AnalysisDetailsScreen : MvvmScreen<AnalysisDetailsViewModel>(R.layout.s_analysis_details) {

    /**
     * The analysisId lazy is first read inside this factory lambda, so the id is pulled from
     * arguments when the view model is first created. It is null only if the fragment has no
     * arguments.
     */
    override val viewModel: AnalysisDetailsViewModel by viewModel { parametersOf(analysisId) }

    /**
     * Bundle.getLong gives 0 when arguments exist but lack ARG_ID, so newInstance is the expected
     * way to build this screen.
     */
    private val analysisId: Long? by lazy { arguments?.getLong(ARG_ID) }
    private val title: String? by lazy { arguments?.getString(ARG_TITLE) }
    private val toolbarTitle: String? by lazy { arguments?.getString(ARG_TOOLBAR_TITLE) }

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var vgContent: LinearLayout? = null
    private var tvAnalysisName: TranslatableTextDrView? = null
    private var rwLabPrice: ListWidget? = null
    private var tvDeleteBasket: TranslatableTextDrView? = null
    private var tvAddBasket: TranslatableTextDrView? = null
    private var rwDescription: ListWidget? = null
    private var vBForm: LinearLayout? = null
    private var bBasket: LinearLayout? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vgLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vgContent = view.findViewById(R.id.vgContent)
        tvAnalysisName = view.findViewById(R.id.tvAnalysisName)
        rwLabPrice = view.findViewById(R.id.rwLabPrice)
        tvDeleteBasket = view.findViewById(R.id.tvDeleteBasket)
        tvAddBasket = view.findViewById(R.id.tvAddBasket)
        rwDescription = view.findViewById(R.id.rwDescription)
        vBForm = view.findViewById(R.id.vBForm)
        bBasket = view.findViewById(R.id.bBasket)
        tvPrice = view.findViewById(R.id.tvPrice)
        vgLoader = view.findViewById(R.id.vgLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvDeleteBasket?.setOnClickListener { viewModel.removeFromBasket() }
        tvAddBasket?.setOnClickListener { viewModel.addToBasket() }
        bBasket?.setOnClickListener { showScreenBasket() }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Titles come only from arguments and are set once; a null title leaves the layout's
        // default text.
        toolbarTitle?.let { setToolbarTitle(it) }
        title?.let { setAnalysisTitle(it) }

        // showError(false) swaps the refresh view back to the loader before reloading, so the
        // loader is visible while the request runs.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadAnalysisDetails()
        }

        observe(this, viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showContent(it.item)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(this, viewModel.price) { setPrice(it) }
        observe(this, viewModel.priceFormat) { setPriceFormat(it) }
        observe(this, viewModel.addBasket) { showAddBasket(it) }
    }

    /**
     * For true the loader goes in the first list and the refresh view in the second; false swaps
     * them. Both animations last 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgLoader else vRefresh),
            listOf(if (value) vRefresh else vgLoader),
            300L,
            300L
        )
    }

    /**
     * Lists are filled before handleScreenStateLoading(false) so the content is populated when it
     * is swapped in for the loader.
     */
    private fun showContent(data: AnalysisDetailsPresModel) {
        rwLabPrice?.setDataHideProgress(data.laboratories)
        rwDescription?.setDataHideProgress(data.descriptions)
        handleScreenStateLoading(false)
    }

    /**
     * For true the content goes in the first list and the loader in the second; false reverses
     * them. Unlike showError, no durations are passed.
     */
    private fun handleScreenStateLoading(visible: Boolean) {
        goneAndShowAnimation(
            listOf(if (visible) vgContent else vgLoader),
            listOf(if (visible) vgLoader else vgContent)
        )
    }

    private fun setPrice(price: Int) {
        // A price of 0 hides the whole order form, for example when the analysis has no price.
        vBForm?.goneIf(price == 0)
    }

    private fun setPriceFormat(priceFormat: String) {
        tvPrice?.text = priceFormat
    }

    /**
     * Exactly one basket button is visible: when addBasket is true only the remove button shows,
     * otherwise only the add button.
     */
    private fun showAddBasket(addBasket: Boolean) {
        tvDeleteBasket?.goneIf(!addBasket)
        tvAddBasket?.goneIf(addBasket)
    }

    private fun setToolbarTitle(text: String) {
        tvToolbarTitle?.text = text
    }

    private fun setAnalysisTitle(text: String) {
        tvAnalysisName?.setHtmlText(text)
    }

    private fun showScreenBasket() {
        screensManager.showScreen(AnalyzesBasketScreen(), tag = AnalyzesBasketScreen::class.java.name)
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"

        /**
         * Null titles are stored as null entries, so the lazy title getters return null and the
         * titles are left unset.
         */
        fun newInstance(id: Long, title: String? = null, toolbarTitle: String? = null): AnalysisDetailsScreen =
            AnalysisDetailsScreen().apply {
                arguments = bundleOf(
                    ARG_ID to id,
                    ARG_TITLE to title,
                    ARG_TOOLBAR_TITLE to toolbarTitle
                )
            }
    }
}
