/*
 * Shows one analyses order as a widget list, for an order id passed in the arguments. The id is
 * read lazily and handed to the view model as a Koin parameter. initView binds the views, wires
 * the clicks and observes two streams from the view model. The state stream switches between a
 * progress indicator, the item list and a refresh view for errors. The event stream either opens
 * the analyses description screen or closes this one.
 */
package ru.velnevan.app.ui.analyzes_order

import android.view.View
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description.AnalysesDescriptionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesOrderScreen: MvvmScreen<AnalyzesOrderViewModel>(R.layout.s_analyzes_order) {

    /**
     * This is null only when the screen has no arguments bundle, because newInstance always puts
     * the id under ARG_ID. It is read on first access, which happens when the view model's
     * parameters are built.
     */
    private val analyzesId: Long? by lazy { arguments?.getLong(ARG_ID) }

    override val viewModel: AnalyzesOrderViewModel by viewModel { parametersOf(analyzesId) }

    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null
    private var rvItems: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        rvItems = view.findViewById(R.id.rvItems)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { closeScreen() }
        bPhone?.setOnClickListener { viewModel.showSupportPhones() }
        // A retry swaps the refresh view back out for the list before asking the view model to
        // load again. The reload itself posts only Content or Error, never Loading.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadAnalyze()
        }

        with(viewModel) {
            observe(screenState) { state ->
                when(state) {
                    ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showData(state.items)
                    ScreenState.Error -> showError(true)
                }
            }

            observe(screenEvent) { event ->
                when(event) {
                    is ScreenEvent.Analyses -> showScreenAnalyses(event.content)
                    ScreenEvent.NavigateUp -> closeScreen()
                }
            }
        }
    }

    private fun showError(value: Boolean) {
        // With value true the list goes in the first argument and the refresh view in the second,
        // and false swaps them. So one call both raises and clears the error view, with both
        // timings at 300 ms.
        goneAndShowAnimation(
            listOf(if (value) rvItems else vRefresh),
            listOf(if (value) vRefresh else rvItems),
            300L,
            300L
        )
    }

    private fun showData(list: List<WidgetItem>) {
        rvItems?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvItems?.setProgressAndItems(true)
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun showScreenAnalyses(content: String) {
        screensManager.showScreen(AnalysesDescriptionScreen.newInstance(content))
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        fun newInstance(id: Long): AnalyzesOrderScreen {
            val screen = AnalyzesOrderScreen()
            screen.arguments = bundleOf(
                ARG_ID to id,
            )
            return screen
        }
    }
}
