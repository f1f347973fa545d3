/*
 * Loads the steps of one telecheckup and publishes them as tab items, together with a state for
 * the chosen step. It reloads whenever the interactor's step flow reports a passed step. selected
 * drives both the tab highlight and the state. Tab taps and the previous button redraw from the
 * kept steps, while the next button and the step flow load again from the server.
 */
package ru.velnevan.app.ui.telecheckup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupStep
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.telecheckup.step.StepItem

/**
 * The steps of one telecheckup as tabs and the chosen one below them. Until the user picks a
 * tab, the current step is shown; a step not yet reached (NEXT) is shown as unavailable.
 */
class TelecheckupViewModel(
    private val telecheckupId: Long?,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val telecheckupStepToPresModelMapper: TelecheckupStepToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _refreshSteps = MutableLiveData<List<WidgetItem>>()
    val refreshSteps: LiveData<List<WidgetItem>> = _refreshSteps
    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    private var steps: List<TelecheckupStep> = emptyList()
    /** Index of the shown step; null shows the current one. */
    private var selected: Int? = null

    init {
        loadSteps()
        // A passed step (answers sent, laboratory chosen, consultation booked) moves on to the
        // new current step.
        flowHandler(viewModelScope, telecheckupInteractor.onStepSharedFlow, {
            // Clearing selected makes the reload land on the new current step instead of the tab
            // picked before.
            selected = null
            loadSteps()
        })
    }

    fun loadSteps() {
        // Without an id this returns at once and nothing is posted.
        val id = telecheckupId ?: return
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.getTelecheckupSteps(id), {
                steps = it
                showSelectedStep()
            }, {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    fun showNextStep() {
        // With 4 steps and index 1 shown, this selects 2; from index 3 it stays 3. Unlike
        // showPrevStep, it reloads the steps before drawing.
        selected = (currentIndex() + 1).coerceAtMost(steps.lastIndex)
        loadSteps()
    }

    fun showPrevStep() {
        // From index 0 it stays 0, and no reload is made.
        selected = (currentIndex() - 1).coerceAtLeast(0)
        showSelectedStep()
    }

    /**
     * The chosen tab wins, then the first CURRENT step, then the last step. For example,
     * [COMPLETE, COMPLETE, CURRENT, NEXT] gives 2, and all COMPLETE gives 3.
     */
    private fun currentIndex(): Int = selected
        ?: steps.indexOfFirst { it.completeStatus == TelecheckupStatus.CURRENT }.takeIf { it >= 0 }
        ?: steps.lastIndex

    private fun showSelectedStep() {
        // An empty list is reported as Error, which also keeps steps[index] below from reading
        // index -1.
        if (steps.isEmpty()) {
            _screenState.postValue(ScreenState.Error)
            return
        }
        val index = currentIndex()
        _refreshSteps.postValue(steps.mapIndexed { position, step ->
            StepItem(telecheckupStepToPresModelMapper.map(step, position, position == index).apply {
                // A tap redraws from the kept steps without reloading.
                onClick = {
                    selected = position
                    showSelectedStep()
                }
            })
        })
        val step = steps[index]
        // A missing status counts as NEXT, and a step without a type cannot be shown, so both
        // cases give StepUnavailable with only image and title.
        val status = step.completeStatus ?: TelecheckupStatus.NEXT
        val type = step.type
        _screenState.postValue(
            if (status == TelecheckupStatus.NEXT || type == null) ScreenState.StepUnavailable(step.image, step.title)
            else ScreenState.Step(telecheckupId ?: 0, step.image, step.id, type, status, index == steps.lastIndex)
        )
        // The content loader is hidden after every redraw; this view model never posts true.
        _setContentLoaderVisibility.postValue(false)
    }
}
