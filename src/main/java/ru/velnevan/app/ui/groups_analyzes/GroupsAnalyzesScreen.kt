/*
 * Shows a searchable list of analysis groups, with a basket price bar and a retry view for load
 * errors. initView binds the views and wires input to the view model, then observes its streams.
 * Screen state drives the list, one-shot events open the next screen, and separate streams control
 * the price bar and info text. The basket bar's visibility is set by both the empty-text and price
 * streams, so whichever emits last decides it.
 */
package ru.velnevan.app.ui.groups_analyzes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
import ru.velnevan.app.ui.analyzes.AnalyzesScreen
import ru.velnevan.app.ui.analyzes_basket.AnalyzesBasketScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class GroupsAnalyzesScreen : MvvmScreen<GroupsAnalyzesViewModel>(R.layout.s_groups_analyzes) {

    /**
     * Injected through Koin and used here only to read the cached message shown when the list has
     * no items.
     */
    private val translationInteractor: TranslationInteractor by inject()
    override val viewModel: GroupsAnalyzesViewModel by viewModel()

    /**
     * View references stay null until initView runs; every use goes through safe calls.
     */
    private var etSearch: SearchInputDrView? = null
    private var rvContent: ListWidget? = null
    private var vRefresh: RefreshView? = null
    private var vBForm: LinearLayout? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var bButton: LinearLayout? = null
    private var bBack: DrImageView? = null

    private var tvInfo: TranslatableTextDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etSearch = view.findViewById(R.id.etSearch)
        rvContent = view.findViewById(R.id.rvContent)
        vRefresh = view.findViewById(R.id.vRefresh)
        vBForm = view.findViewById(R.id.vBForm)
        bButton = view.findViewById(R.id.bBasket)
        tvPrice = view.findViewById(R.id.tvPrice)

        vRefresh = view.findViewById(R.id.vRefresh)
        tvInfo = view.findViewById(R.id.tvInfo)

        // Each edit sends the whole current text to the view model, which filters the list and
        // pushes a new screen state.
        etSearch?.addTextChangedListener {
            viewModel.changeSearchPhrase(it.toString())
        }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        rvContent?.emptyItemsMessage(translationInteractor.findTranslationInCache("group.analyse.search.empty"))

        // Retry first reverses the error layout so the list and search come back, then reloads;
        // the reload's Loading state then shows progress in the list.
        vRefresh?.setOnItemClickedCallback {  showError(false); viewModel.loadAnalysesGroup() }

        bButton?.setOnClickListener { showScreenBasket() }

        // Loading turns on the list's progress, Content replaces the items and hides progress, and
        // Error swaps the list and search for the refresh view.
        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showContent(state.items)
                is ScreenState.Error -> showError(true)
            }
        }
        // Events open a new screen, either a group's analyses or a single analysis's details.
        observe(this, viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Detail -> showScreenDetailedAnalysis(event.item)
                is ScreenEvent.Details -> showScreenAnalysesDetails(event.id, event.title)
            }
        }

        // The price number only controls the basket bar's visibility; the text shown in the bar
        // comes from the separate formatted stream.
        observe(this, viewModel.price, ::setPrice)
        observe(this, viewModel.priceFormat, ::setPriceFormat)
        observe(this, viewModel.showEmptyText, ::showEmpty)
        observe(this, viewModel.showAnalyses, ::showAnalyses)
    }

    private fun showEmpty(isEmpty: Boolean) {
        vBForm?.goneIf(isEmpty)
    }

    private fun showAnalyses(value: Boolean) {
        tvInfo?.goneIf(!value)
    }

    /**
     * Fades the basket bar to transparent when the price is 0 and to opaque otherwise. When the
     * fade ends it calls goneIf with the same test: price 0 gives alpha 0 and then goneIf(true),
     * while 1500 gives alpha 1 and goneIf(false).
     */
    private fun setPrice(priceInt: Int) {
        vBForm?.animate()
                ?.alpha(if (priceInt == 0) 0f else 1f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    // The listener captures this call's price, so the test at the end of the fade
                    // uses the value that started it.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        vBForm?.goneIf(priceInt == 0)
                    }
                })
    }

    private fun setPriceFormat(priceFormat: String) {
        tvPrice?.text = priceFormat
    }

    /**
     * True hides the list, search, info text and basket bar and shows the refresh view. False
     * shows only the list and search again; the info text and bar come back only through their own
     * streams.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
                if (value) listOf(rvContent, etSearch, tvInfo, vBForm) else listOf(vRefresh),
                if (value) listOf(vRefresh) else listOf(rvContent, etSearch),
                300, 300)
    }

    private fun showContent(list: List<WidgetItem>) {
        rvContent?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvContent?.setProgressAndItems(true)
    }

    private fun showScreenDetailedAnalysis(item: AnalysisGroupPresModel) {
        // The screen's class name is passed as the tag, as in the other two navigation methods.
        screensManager.showScreen(AnalyzesScreen.newInstance(item.id, item.title), tag = AnalyzesScreen::class.java.name)
    }

    private fun showScreenAnalysesDetails(id: Long, text: String) {
        screensManager.showScreen(AnalysisDetailsScreen.newInstance(id, text), tag = AnalysisDetailsScreen::class.java.name)
    }

    private fun showScreenBasket() {
        screensManager.showScreen(AnalyzesBasketScreen(), tag = AnalyzesBasketScreen::class.java.name)
    }
}
