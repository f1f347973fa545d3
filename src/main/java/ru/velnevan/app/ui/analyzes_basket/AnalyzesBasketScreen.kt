/*
 * Binds the basket layout to AnalyzesBasketViewModel. States fill a list widget, and events open
 * an analysis's details or a laboratory popup. The formatted total goes to the price text. On
 * Error an animation swaps the list for a refresh view. Tapping the refresh view swaps back and
 * loads again.
 */
package ru.velnevan.app.ui.analyzes_basket

import android.view.View
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
import ru.velnevan.app.ui.lab_analyses.laboratories_popup.LaboratoryInfoPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget

/**
 * The analyses basket: its analyses (each can be removed), the total, and the laboratories; a
 * laboratory opens its info card, from which it is paid.
 */
class AnalyzesBasketScreen : MvvmScreen<AnalyzesBasketViewModel>(R.layout.s_analyzes_basket) {

    override val viewModel: AnalyzesBasketViewModel by viewModel()
    private val translationInteractor: TranslationInteractor by inject()

    private var bBack: DrImageView? = null
    private var rvContent: ListWidget? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvContent = view.findViewById(R.id.rvContent)
        tvPrice = view.findViewById(R.id.tvPrice)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        rvContent?.emptyItemsMessage(translationInteractor.findTranslationInCache("analyses.basket.empty"))
        vRefresh?.setOnItemClickedCallback {
            // Swaps the list back in before reloading, because the reload posts only Content or
            // Error, never Loading.
            showError(false)
            viewModel.loadBasket()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> rvContent?.setProgressAndItems(true)
                is ScreenState.Content -> rvContent?.setDataHideProgress(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Details -> screensManager.showScreen(AnalysisDetailsScreen.newInstance(it.id, it.title))
                is ScreenEvent.Laboratory -> screensManager.showScreen(LaboratoryInfoPopup.newInstance(it.labId))
            }
        }
        // The price text follows every posted total, including the empty string the view model
        // posts for a null format.
        observe(viewModel.priceFormat) { tvPrice?.text = it }
    }

    private fun showError(value: Boolean) {
        // value chooses the order of the two views passed: true puts the list first and the
        // refresh view second, false the reverse, with 300L for both durations.
        goneAndShowAnimation(
            listOf(if (value) rvContent else vRefresh),
            listOf(if (value) vRefresh else rvContent),
            300L,
            300L
        )
    }
}
