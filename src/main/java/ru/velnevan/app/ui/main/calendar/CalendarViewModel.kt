/*
 * Loads the user's consultations once and derives everything from selectDay: the chosen day's
 * list, the empty-day flag and the calendar's marked days. Each marked day carries a callback back
 * into selectDay, so tapping a day rebuilds all three outputs.
 */
package ru.velnevan.app.ui.main.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.joda.time.LocalDate
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel

/**
 * The user's visits on a month calendar; the list below shows the events of the chosen day
 * (today at first), grouped by medcard.
 */
class CalendarViewModel(
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val mapper: ConsultationsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _setNoEventViewVisibility = MutableLiveData<Boolean>()
    val setNoEventViewVisibility: LiveData<Boolean> = _setNoEventViewVisibility

    private val _refreshCalendarDaysWithEvents = MutableLiveData<List<DayWithEventPresentModel>>()
    val refreshCalendarDaysWithEvents: LiveData<List<DayWithEventPresentModel>> = _refreshCalendarDaysWithEvents

    private val _handleScreenStateLoading = MutableLiveData<Boolean>()
    val handleScreenStateLoading: LiveData<Boolean> = _handleScreenStateLoading

    private var consultations: List<Consultation> = emptyList()
    /**
     * Today until a day is tapped; the first load shows this day.
     */
    private var selectedDate: LocalDate = LocalDate.now()

    init {
        loadEvents()
    }

    private fun loadEvents() {
        // On failure the empty view is shown with a snackbar. On success the loader is hidden only
        // after the first selectDay has posted content.
        flowHandler(viewModelScope, userInteractor.getConsultations(), onSuccess = {
            consultations = it
            selectDay(selectedDate)
            _handleScreenStateLoading.postValue(false)
        }, onError = {
            _handleScreenStateLoading.postValue(false)
            _setNoEventViewVisibility.postValue(true)
            dialogsManager.showThrowableSnackbar(it)
        })
    }

    private fun selectDay(date: LocalDate) {
        selectedDate = date
        // Visits on the same day, sorted by start time. A day with no visits gives an empty list
        // and shows the no-events view.
        val dayEvents = consultations.filter { it.slotDate == date }.sortedBy { it.slotTimeFrom }
        _screenState.postValue(ScreenState.Content(mapper.map(dayEvents)))
        _setNoEventViewVisibility.postValue(dayEvents.isEmpty())
        // One model per distinct visit day: two visits on day A and one on day B give two models,
        // and only the chosen day is marked selected.
        _refreshCalendarDaysWithEvents.postValue(
            consultations.map { it.slotDate }.distinct().map { day ->
                DayWithEventPresentModel(day, day == date) { selectDay(day) }
            }
        )
    }
}
