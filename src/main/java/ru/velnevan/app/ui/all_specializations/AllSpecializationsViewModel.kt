/*
 * Loads all specializations once, passing null to the interactor, and keeps them in memory. It
 * filters them through the mapper by the current search phrase. A new phrase re-maps the stored
 * list without another request, and a retry reloads it. Each mapped item posts a Details event
 * with its id when clicked.
 */
package ru.velnevan.app.ui.all_specializations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.ui.specialization.SpecializationToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor

/**
 * Every specialization, of any reception type, filtered locally by the search phrase.
 */
class AllSpecializationsViewModel(
    private val specializationsInteractor: SpecializationsInteractor,
    private val mapper: SpecializationToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Empty until a load succeeds, so a search typed before then posts a Content mapped from this
     * empty list.
     */
    private var specializations: List<Specialization> = emptyList()
    private var searchPhrase = ""

    init {
        loadSpecializations()
    }

    fun loadSpecializations() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                specializationsInteractor.getSpecializations(null),
                {
                    specializations = it
                    // Applies the current phrase, so text typed during the load still filters the
                    // fresh list.
                    refresh()
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun changeSearchPhrase(phrase: String) {
        // Skipping an unchanged phrase avoids posting an identical Content again.
        if (phrase == searchPhrase) return
        searchPhrase = phrase
        refresh()
    }

    private fun refresh() {
        _screenState.postValue(ScreenState.Content(
            mapper.mapFound(specializations, searchPhrase) { _screenEvent.postValue(ScreenEvent.Details(it)) }
        ))
    }
}
