/*
 * Shows one laboratory's details in a bottom sheet and starts the card-selection and
 * order-confirmation flow from it. The laboratory id goes from newInstance's arguments into the
 * view model through Koin. The fragment draws screenState as either a progress indicator or the
 * widget list. It reacts to one-shot screenEvent values by opening the card screen or closing
 * itself.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import android.os.Bundle
import android.view.View

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryInfoPopup : MvvmBottomSheetFragment<LaboratoryInfoViewModel>() {
    /**
     * Null only when no arguments were set; a Bundle without the key yields 0.
     */
    private val selectedLaboratoryId by lazy { arguments?.getLong(ARG_LABORATORY_ID) }
    private var rvWidget: ListWidget? = null

    /**
     * Koin passes the laboratory id read from the arguments as the view model's constructor
     * parameter.
     */
    override val viewModel: LaboratoryInfoViewModel by viewModel { parametersOf(selectedLaboratoryId) }

    override val contentLayoutId: Int = R.layout.p_laboratory_info_w

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvWidget = view.findViewById(R.id.rvWidget)

        // The Loading state turns on the list's progress, and Content replaces the items and hides
        // it.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showData(state.items)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.SelectCard -> selectCard(event.labId)
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
    }

    private fun showData(list: List<WidgetItem>) {
        rvWidget?.setDataHideProgress(list)
        // Runs after the items are set, so the peek height is refreshed against the new content.
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        rvWidget?.setProgressAndItems(true)
    }

    private fun selectCard(labId: Long) {
        SelectBankCardScreen.newInstance(PriceSource.PRODUCT, productId = labId)
            .apply {
                // Both callback arguments are ignored; the confirmation popup is keyed only by the
                // laboratory id captured from selectCard.
                onNextClickedAction = { _, _ ->
                    screensManager.showScreen(
                        ConfirmCreateOrderPopup.newInstance(ConfirmCreateOrder(labId = labId))
                    )
                }
            }
            .let { screensManager.showScreen(it) }
    }

    companion object {
        private const val ARG_LABORATORY_ID: String = "ARG_LABORATORY_ID"

        fun newInstance(labId: Long) =
            LaboratoryInfoPopup().apply {
                // On a freshly constructed fragment arguments is null, so a new Bundle holding the
                // id is created.
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_LABORATORY_ID, labId)
                }
            }
    }
}
