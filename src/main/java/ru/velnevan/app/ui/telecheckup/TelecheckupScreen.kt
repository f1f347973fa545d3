/*
 * Hosts one telecheckup, identified by the id in its arguments, as a horizontal strip of steps
 * above a container that shows one step at a time. The view model, built with that id, drives the
 * screen through three observed streams. The screen state picks a step fragment, an
 * unavailable-step fragment, the loader or the error view; refreshSteps fills the strip; and
 * setContentLoaderVisibility toggles the loader over the content. Step fragments report back
 * through callbacks that ask the view model for the next or previous step.
 */
package ru.velnevan.app.ui.telecheckup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationFragment
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.QuestionnaireFragment
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchFragment
import ru.velnevan.app.ui.telecheckup.steps.unavailable.UnavailableStepFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class TelecheckupScreen : MvvmScreen<TelecheckupViewModel>(R.layout.s_telecheckup) {
    /**
     * The id reaches the view model through Koin parameters, so the lazy telecheckupId is read
     * when the view model is first created.
     */
    override val viewModel: TelecheckupViewModel by viewModel { parametersOf(telecheckupId) }

    /**
     * This is null only when there are no arguments; a bundle without the key yields 0 from
     * getLong.
     */
    private val telecheckupId: Long? by lazy { arguments?.getLong(ARG_TELECHECKUP_ID) }

    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null
    private var vRefresh: RefreshView? = null
    private var rvSteps: ListWidget? = null
    private var vgContent: ViewGroup? = null
    private var pbContent: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        rvSteps = view.findViewById(R.id.rvSteps)
        vgContent = view.findViewById(R.id.vgContent)
        pbContent = view.findViewById(R.id.pbContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeUntil(TelecheckupScreen::class.java, inclusive = true) }
        bPhone?.setOnClickListener { viewModel.showSupportPhones() }

        rvSteps?.toHorizontal()
        // A refresh click swaps the error view back to the loader before asking the view model to
        // load the steps again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadSteps()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> setContentLoaderVisibility(true)
                is ScreenState.Step -> showStep(
                    it.telecheckupId,
                    it.telecheckupStepImage,
                    it.stepId,
                    it.type,
                    it.stepCompleteStatus,
                    it.lastStep)
                is ScreenState.StepUnavailable -> showStepUnavailable(it.image, it.title)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.refreshSteps, ::refreshSteps)
        observe(viewModel.setContentLoaderVisibility, ::setContentLoaderVisibility)
    }

    /**
     * true hides the loader and shows the refresh view; false does the reverse. Both swaps take
     * 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) pbContent else vRefresh),
            showViews = listOf(if (value) vRefresh else pbContent),
            goneDuration = 300,
            showDuration = 300
        )
    }

    /**
     * true hides the content and shows the loader, and false shows the content again. Both swaps
     * use goneAndShowAnimation's default durations.
     */
    private fun setContentLoaderVisibility(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) vgContent else pbContent),
            showViews = listOf(if (value) pbContent else vgContent)
        )
    }

    private fun refreshSteps(steps: List<WidgetItem>) {
        rvSteps?.setDataHideProgress(steps)
    }

    private fun showStep(
        telecheckupId: Long,
        telecheckupStepImage: String?,
        stepId: Long,
        type: TelecheckupType,
        stepCompleteStatus: TelecheckupStatus,
        lastStep: Boolean
    ) {
        // The when covers each TelecheckupType with no else branch, so a new type needs a branch
        // here. Each branch wires the fragment's next action to showNextStep.
        val screen: Fragment = when (type) {
            TelecheckupType.QUESTIONNAIRE -> {
                QuestionnaireFragment.newInstance(stepId, telecheckupStepImage, stepCompleteStatus, lastStep)
                    .apply { setOnNextClicked { viewModel.showNextStep() } }
            }
            TelecheckupType.RESEARCH -> {
                ResearchFragment.newInstance(telecheckupId, stepId, telecheckupStepImage, stepCompleteStatus, lastStep)
                    .apply { onNextClicked = { viewModel.showNextStep() } }
            }
            TelecheckupType.CONSULTATION -> {
                ConsultationFragment.newInstance(telecheckupId, stepId, telecheckupStepImage, stepCompleteStatus, lastStep)
                    .apply { onNextClicked = { viewModel.showNextStep() } }
            }
        }

        // commitNow replaces the current step fragment synchronously before this method returns,
        // unlike the plain commit used for the unavailable step.
        childFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.vgStepsContainer, screen)
            .commitNow()
    }

    private fun showStepUnavailable(telecheckupStepImage: String?, telecheckupStepTitle: String?) {
        childFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.vgStepsContainer, UnavailableStepFragment.newInstance(telecheckupStepImage, telecheckupStepTitle)
                .apply { setOnActionButtonClicked { viewModel.showPrevStep() } })
            .commit()
    }

    companion object {
        private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"

        /**
         * A freshly constructed fragment has no arguments, so the elvis always creates a new
         * bundle holding the id.
         */
        fun newInstance(telecheckupId: Long): TelecheckupScreen {
            return TelecheckupScreen().apply { arguments = arguments ?: Bundle().apply { putLong(ARG_TELECHECKUP_ID, telecheckupId) } }
        }
    }
}
