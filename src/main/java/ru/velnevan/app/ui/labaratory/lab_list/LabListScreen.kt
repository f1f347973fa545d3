/*
 * Shows the laboratories of one telecheckup step and opens a laboratory's card. The step id comes
 * from the fragment arguments, feeds the Koin parameters of LabListViewModel and is passed on to
 * the popup. The view model's states switch between the list, its progress and the refresh view.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import android.view.View
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

/**
 * The list page of LaboratoryScreen; a laboratory chosen in its card closes the laboratory screen.
 */
class LabListScreen : MvvmScreen<LabListViewModel>(R.layout.s_lab_list) {

    /**
     * Read once, on first access: requireArguments throws if the fragment has no arguments, and a
     * missing key reads as 0, so create the screen through newInstance.
     */
    private val telecheckupStepId: Long by lazy { requireArguments().getLong(ARG_TELECHECKUP_STEP_ID) }

    /**
     * This Long fills the destructured parameter of labListScreenModule.
     */
    override val viewModel: LabListViewModel by viewModel { parametersOf(telecheckupStepId) }

    private var rvLaboratories: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        rvLaboratories = view.findViewById(R.id.rvLaboratories)
        vRefresh = view.findViewById(R.id.vRefresh)

        // On retry the list is put back in place of the refresh view before loading again, so the
        // Loading progress shows on the list.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadLaboratories()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> rvLaboratories?.setProgressAndItems(true)
                is ScreenState.Content -> rvLaboratories?.setDataHideProgress(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.showLaboratory, ::showLaboratoryInfo)
    }

    private fun showError(value: Boolean) {
        // With true the list is the first group and the refresh view the second; false swaps them,
        // with 300 ms for each phase.
        goneAndShowAnimation(
            listOf(if (value) rvLaboratories else vRefresh),
            listOf(if (value) vRefresh else rvLaboratories),
            300L,
            300L
        )
    }

    private fun showLaboratoryInfo(labId: Long) {
        val popup = LaboratoryDetailsPopup.newInstance(telecheckupStepId, labId)
        popup.setOnLaboratorySelected {
            // Closes back through the popup first and then through LaboratoryScreen, so choosing a
            // laboratory leaves the whole laboratory flow.
            screensManager.closeUntil(LaboratoryDetailsPopup::class.java, true)
            screensManager.closeUntil(LaboratoryScreen::class.java, true)
        }
        screensManager.showScreen(popup)
    }

    companion object {
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        fun newInstance(telecheckupId: Long) = LabListScreen().apply {
            arguments = bundleOf(ARG_TELECHECKUP_STEP_ID to telecheckupId)
        }
    }
}
