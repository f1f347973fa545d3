/*
 * Loads the user's scheduled consultations and turns them into one flat list, where each date
 * header is followed by that date's rows, and publishes it through screenState. A tapped row comes
 * back through showEventDetails and leaves as a one-shot ShowScreen event. Loading starts at
 * construction. loadEvents can be called again, and each call posts Loading first.
 */
package ru.velnevan.app.ui.events_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ru.velnevan.app.ui.main.calendar.ConsultationsToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

/**
 * All planned visits by date, and within a date by medcard; the rows are those of the calendar.
 */
class EventsListViewModel(
    private val userInteractor: UserInteractor,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val mapper: ConsultationsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadEvents()
    }

    fun loadEvents() {
        _screenState.postValue(ScreenState.Loading)
        // On success the whole list is replaced. Any failure posts Error, and what was shown is
        // dropped.
        flowHandler(viewModelScope, userInteractor.getScheduledConsultations(), onSuccess = {
            _screenState.postValue(ScreenState.Content(mapItems(it)))
        }, onError = {
            _screenState.postValue(ScreenState.Error)
        })
    }

    fun showEventDetails(event: EventsListItemPresModel.Event) {
        _screenEvent.postValue(ScreenEvent.ShowScreen(event.status, event.id))
    }

    /**
     * groupBy keeps first-seen order, so date headers follow the sorted order and the
     * consultations within a date keep it too. Each date gives one Date item followed by whatever
     * the calendar mapper makes from that date's consultations.
     */
    private fun mapItems(consultations: List<Consultation>): List<EventsListItemPresModel> =
        consultations
            .sortedWith(ThenByConsultationIdComparator(compareBy({ it.slotDate }, { it.slotTimeFrom })))
            .groupBy { it.slotDate }
            .flatMap { (date, events) ->
                listOf(EventsListItemPresModel.Date(dateTimeFormatter.toHumanReadableFormat(date)))
                    .plus(mapper.map(events).map { it.toPresModel() })
            }
}
