/*
 * Shows the questionnaire one step at a time in a single child container, swapping the step
 * fragment whenever the view model's screen state changes. initView binds the views, makes the
 * close button shut the whole screen through screensManager, and observes screenState. Only Step
 * states change the UI; Loading and Error leave whatever step is already shown. showStep picks the
 * fragment for the step type and replaces the container's content with it.
 */
package ru.velnevan.app.ui.questionnaire

import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.questionnaire.steps.answer.AnswerFragment
import ru.velnevan.app.ui.questionnaire.steps.result.ResultFragment
import ru.velnevan.app.ui.questionnaire.steps.start.StartFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.views.DrImageView

class QuestionnaireScreen : MvvmScreen<QuestionnaireViewModel>(R.layout.s_questionnaire) {

    private var bClose: DrImageView? = null
    private var vgStepsContainer: FrameLayout? = null

    override val viewModel: QuestionnaireViewModel by viewModel()

    override fun initView(view: View) {
        bClose = view.findViewById(R.id.bClose)
        vgStepsContainer = view.findViewById(R.id.vgStepsContainer)

        // Closes the entire questionnaire screen at once; there is no step-by-step back navigation
        // here.
        bClose?.setOnClickListener { screensManager.closeTopScreen() }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> Unit
                is ScreenState.Step -> showStep(state.type, state.answer)
                is ScreenState.Error -> Unit
            }
        }
    }

    private fun showStep(type: QuestionnaireType, answer: Answer?) {
        // The when covers all three QuestionnaireType values, so a new enum value would fail to
        // compile until it is mapped here.
        val screen = when (type) {
            // START is built without the answer, so it is shown even when answer is null.
            QuestionnaireType.START -> StartFragment()
            // For ANSWER and RESULT, a null answer makes let return null, so screen ends up null
            // for these types.
            QuestionnaireType.ANSWER -> answer?.let { AnswerFragment.newInstance(it) }
            QuestionnaireType.RESULT -> answer?.let { ResultFragment.newInstance(it) }
        }

        // Without an answer an empty fragment replaces the current step
        childFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.vgStepsContainer, screen ?: Fragment())
            .commitNow()
    }


}
