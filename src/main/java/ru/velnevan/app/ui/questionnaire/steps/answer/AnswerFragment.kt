/*
 * Shows one questionnaire question as a list of widget items, with Next, Skip and Refresh buttons.
 * The Answer comes from the fragment arguments and is handed to AnswerViewModel through Koin's
 * parametersOf. Next sends the current answer, Skip sends a fixed literal, and Refresh reloads.
 * The view model's screen state fills the list, and separate streams set which buttons are visible
 * and whether Next is enabled. A keyboard listener is registered in initView and removed in
 * onDestroyView.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.rw.keyboardlistener.KeyboardUtils

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnswerFragment : MvvmScreen<AnswerViewModel>(R.layout.f_answer) {

    companion object {
        fun newInstance(answer: Answer): AnswerFragment {
            return AnswerFragment().apply {
                // A fresh instance has null arguments, so a new Bundle holding the answer is
                // created; if arguments were already set, the answer is not written into them.
                arguments = arguments ?: Bundle().apply {
                    putSerializable(ARG_ANSWER, answer)
                }
            }
        }

        private const val ARG_ANSWER = "ARG_ANSWER"
    }

    private var lwContent : ListWidget? = null
    private var bNext: TranslatableTextDrView? = null
    private var bRefresh: TranslatableTextDrView? = null
    private var bScip: TranslatableTextDrView? = null
    private var vgButtons: LinearLayout? = null
    private var keyboardListener: KeyboardUtils.SoftKeyboardToggleListener? = null

    /**
     * The answer is read lazily on first use, normally when the view model is created. API 33 and
     * later use the type-safe getSerializable overload, and older versions use the untyped one
     * with a cast. A missing argument yields null.
     */
    private val answer by lazy {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getSerializable(
            ARG_ANSWER, Answer::class.java
        ) else arguments?.getSerializable(ARG_ANSWER) as Answer?) as? Answer
    }

    /**
     * The answer, possibly null, is passed to the view model as a creation parameter.
     */
    override val viewModel: AnswerViewModel by viewModel { parametersOf(answer) }

    override fun initView(view: View) {
        lwContent = view.findViewById(R.id.lwContent)
        bNext = view.findViewById(R.id.bNext)
        bScip = view.findViewById(R.id.bScip)
        bRefresh = view.findViewById(R.id.bRefresh)
        vgButtons = view.findViewById(R.id.vgButtons)

        bNext?.setOnClickListener {
            viewModel.sendAnswer()
        }

        bScip?.setOnClickListener {
            // Skipping sends this fixed literal as the answer instead of any user input.
            viewModel.sendAnswer("Пропустить")
        }

        bRefresh?.setOnClickListener {
            viewModel.refresh()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshContent(state.items)
                is ScreenState.Error -> Unit
            }
        }

        observe(viewModel.buttonVisible, ::buttonVisible)
        observe(viewModel.buttonNextEnable, ::buttonNextEnable)

        // Hide the buttons while the keyboard is shown
        val listener = KeyboardUtils.SoftKeyboardToggleListener { newValue->
            vgButtons?.let{ it.goneIf(newValue) }
        }
        keyboardListener = listener
        // The listener is registered against the hosting activity, so it has to be removed
        // explicitly when the view goes away.
        KeyboardUtils.addKeyboardToggleListener(activity, listener)

    }

    /**
     * Unregistering here matches the registration in initView, so each view creation leaves at
     * most one active keyboard listener.
     */
    override fun onDestroyView() {
        keyboardListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        keyboardListener = null
        super.onDestroyView()
    }

    private fun buttonNextEnable(enable: Boolean) {
        bNext?.isEnabled = enable
    }

    private fun refreshContent(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
    }

    /**
     * While loading, the list is told to show progress, and refreshContent later replaces it with
     * items.
     */
    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }
    /**
     * NEXT_AND_SKIP shows Next and Skip and hides Refresh. ALL shows all three buttons. Any other
     * value hides all three.
     */
    private fun buttonVisible(visible: ButtonVisible) {
        bNext?.also{ it.goneIf(listOf(ButtonVisible.NEXT_AND_SKIP,ButtonVisible.ALL).contains(visible).not())}
        bScip?.also{ it.goneIf(listOf(ButtonVisible.NEXT_AND_SKIP,ButtonVisible.ALL).contains(visible).not())}
        bRefresh?.also{ it.goneIf(visible!=ButtonVisible.ALL)}
    }
}
