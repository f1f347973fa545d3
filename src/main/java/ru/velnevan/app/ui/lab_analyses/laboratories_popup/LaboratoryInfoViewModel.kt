/*
 * Builds the popup content from a cached laboratory and exposes it as screen state, while turning
 * the widget's clicks into one-shot screen events. Loading starts in init, so the state reads
 * Loading until the content is posted.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.analyzes.popup.PopupItemWidget

class LaboratoryInfoViewModel(
    private val selectedLaboratoryId: Long,
    private val analyzesInteractor: AnalyzesInteractor,
    private val laboratoryMapper: LaboratoryToPresModelMapper
) : ViewModel() {
    /**
     * Starts as Loading and stays so if the cache has no laboratory for the id, because loadInfo
     * then posts nothing.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Each posted event is delivered only once, so a newly attached observer does not receive it again.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadInfo()
    }

    /**
     * Maps the cached laboratory to a presentation model, wires its select and close callbacks,
     * wraps it as the only widget of a list, and posts that list as Content. A null at any step
     * ends the chain silently. postValue hands the value to the main thread, so this may run off
     * it.
     */
    private fun loadInfo() {
        analyzesInteractor.getLaboratoryFromCache(selectedLaboratoryId)
            ?.let(laboratoryMapper::map)
            ?.apply {
                onClick = { labId ->
                    _screenEvent.postValue(ScreenEvent.SelectCard(labId))
                }

                onClickClose = {
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                }
            }
            ?.let(::PopupItemWidget)
            ?.let { mutableListOf<WidgetItem>(it) }
            ?.let(ScreenState::Content)
            ?.let(_screenState::postValue)
    }
}
