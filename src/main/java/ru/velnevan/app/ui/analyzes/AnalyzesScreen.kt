/*
 * Shows a searchable list of analyses for one group, with a basket form showing a price and a
 * retry view for load errors. The group id and toolbar title arrive in the fragment arguments, and
 * the id is handed to the view model as its construction parameter. initView binds the views and
 * routes search text, button clicks and the retry callback into the view model. It then observes
 * the view model's screen state, navigation events, price, formatted price and empty flag to
 * update those views. The basket and details screens open through screensManager.
 */
package ru.velnevan.app.ui.analyzes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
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
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesScreen : MvvmScreen<AnalyzesViewModel>(R.layout.s_analyzes), KoinComponent {
    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        /**
         * Packs the group id and the optional title into the arguments bundle, from which
         * analysisId and toolbarTitle later read them lazily.
         */
        fun newInstance(analysesGroupId: Long, toolbarTitle: String?) = AnalyzesScreen().apply {
            arguments = bundleOf(
                    ARG_ID to analysesGroupId,
                    ARG_TITLE to toolbarTitle
            )

        }
    }

    override val viewModel: AnalyzesViewModel by viewModel {
        parametersOf(analysisId)
    }
    /**
     * Null only when no arguments were set; Bundle.getLong yields 0 when the key is absent from an
     * existing bundle.
     */
    private val analysisId: Long? by lazy {
        arguments?.getLong(ARG_ID)
    }
    private val toolbarTitle: String? by lazy {
        arguments?.getString(ARG_TITLE)
    }
    private val translationInteractor by inject<TranslationInteractor>()
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var etSearch: SearchInputDrView? = null
    private var recyclerWidget: ListWidget? = null
    private var vBForm: LinearLayout? = null
    private var bButton: LinearLayout? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null
    private var tvInfo: TranslatableTextDrView? = null

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
            etSearch = findViewById(R.id.etSearch)
            recyclerWidget = findViewById(R.id.recyclerWidget)
            vBForm = findViewById(R.id.vBForm)
            bButton = findViewById(R.id.bBasket)
            tvPrice = findViewById(R.id.tvPrice)
            vRefresh = findViewById(R.id.vRefresh)
            tvInfo = findViewById(R.id.tvInfo)
        }
        // Every text change is forwarded as a plain string, so any filtering happens in the view
        // model.
        etSearch?.addTextChangedListener { phrase ->
            viewModel.changeSearchPhrase(phrase.toString())
        }
        bButton?.setOnClickListener { showScreenBasket() }
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        tvToolbarTitle?.text = toolbarTitle
        // The hint and the empty-list message come from cached translations looked up by key,
        // once, when the view is built.
        etSearch?.hint = translationInteractor.findTranslationInCache(
                "analyses.search.title"
        )
        recyclerWidget?.emptyItemsMessage(
                translationInteractor.findTranslationInCache(
                        "group.analyse.search.empty"
                )
        )
        // Retry first restores the list, search and info views, then asks the view model to reload
        // the group.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadAnalysesGroup()
        }

        // Loading shows the list progress, Content replaces the items and hides the progress, and
        // Error swaps in the retry view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showContent(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Details -> showScreenAnalysesDetails(it.id, it.title)
            }
        }

        observe(viewModel.price, ::setPrice)

        observe(viewModel.priceFormat, ::setPriceFormat)

        observe(viewModel.showEmptyText, ::showEmpty)
    }

    /**
     * Both this and setPrice change vBForm's visibility, so whichever update runs last decides
     * whether the form is shown.
     */
    private fun showEmpty(isEmpty: Boolean) {
        vBForm?.goneIf(isEmpty)
    }

    // Fades the basket form in or out and hides it once the animation ends
    private fun setPrice(price: Int) {
        // Example: a price of 0 fades alpha to 0 and, when the animation ends, passes true to
        // goneIf; a price of 150 fades to 1 and passes false.
        vBForm?.animate()?.alpha(if (price == 0) 0F else 1F)?.setListener(object :
                AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                vBForm?.goneIf(price == 0)
            }
        })
    }

    private fun setPriceFormat(priceFormat: String?) {
        tvPrice?.text = priceFormat
    }

    private fun handleScreenStateLoading() {
        recyclerWidget?.setProgressAndItems(true)
    }

    private fun showContent(items: List<WidgetItem>) {
        recyclerWidget?.setDataHideProgress(items)
    }

    private fun showError(status: Boolean) {
        // A status of true hides the list, search and info views and shows the refresh view; false
        // does the reverse, with both durations passed as 300.
        val hiddenItems = if (status) listOf(recyclerWidget, etSearch, tvInfo)
        else listOf(vRefresh)
        val shownItems = if (status) listOf(vRefresh)
        else listOf(recyclerWidget, etSearch, tvInfo)
        goneAndShowAnimation(hiddenItems, shownItems, 300, 300)
    }

    /**
     * The details screen also receives this screen's toolbar title alongside the analysis id and
     * title.
     */
    private fun showScreenAnalysesDetails(id: Long, title: String) {
        screensManager.showScreen(
                AnalysisDetailsScreen.newInstance(id, title, toolbarTitle),
                tag = AnalysisDetailsScreen::class.java.name
        )
    }

    private fun showScreenBasket() {
        screensManager.showScreen(
                AnalyzesBasketScreen(), tag = AnalyzesBasketScreen::class.java.name
        )
    }
}
