/*
 * Bottom sheet that shows the view model's laboratory card and hands a selection back to whoever
 * opened it through setOnLaboratorySelected. The step and laboratory ids travel in the fragment
 * arguments that newInstance sets.
 */
package ru.velnevan.app.ui.labaratory.details

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.widgets.base.ListWidget

/**
 * The card of a laboratory of a telecheckup research step, with the button that chooses it.
 */
class LaboratoryDetailsPopup : MvvmBottomSheetFragment<LaboratoryDetailsViewModel>() {

    /**
     * requireArguments throws if the popup was created without newInstance.
     */
    override val viewModel: LaboratoryDetailsViewModel by viewModel {
        parametersOf(requireArguments().getLong(ARG_STEP_ID), requireArguments().getLong(ARG_LABORATORY_ID))
    }
    override val contentLayoutId: Int = R.layout.p_laboratory_info_w

    /**
     * Runs when the laboratory is selected. The popup does not close itself then; closing is left
     * to this action.
     */
    private var onLaboratorySelected: () -> Unit = {}
    private var rvWidget: ListWidget? = null

    fun setOnLaboratorySelected(action: () -> Unit) {
        onLaboratorySelected = action
    }

    /**
     * Loading shows progress over the list, and Content fills it. CloseScreen closes the top
     * screen through the screens manager.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvWidget = view.findViewById(R.id.rvWidget)

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> rvWidget?.setProgressAndItems(true)
                is ScreenState.Content -> {
                    rvWidget?.setDataHideProgress(it.items)
                    refreshPeekHeight()
                }
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.LaboratorySelected -> onLaboratorySelected()
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
    }

    companion object {
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_LABORATORY_ID = "ARG_LABORATORY_ID"

        fun newInstance(stepId: Long, labId: Long) = LaboratoryDetailsPopup().apply {
            arguments = bundleOf(ARG_STEP_ID to stepId, ARG_LABORATORY_ID to labId)
        }
    }
}
