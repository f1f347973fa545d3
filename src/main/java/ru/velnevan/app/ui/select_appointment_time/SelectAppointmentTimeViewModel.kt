/*
 * Drives a booking calendar: it loads the dates that have free slots, then the slots of one day,
 * then turns a chosen slot into a booking step. Control runs from loadAppointmentDates to
 * onDayClicked to refreshSlots, and the screen drives onSlotClicked and startCreateOrder. The
 * selection lives in selectedDay and selectedSlot. Each refresh method rebuilds its LiveData from
 * these fields and the loaded lists, so after a field changes the matching refresh must be called.
 * Choosing a day clears the chosen slot, which keeps the book button from pointing at a slot of
 * another day.
 */
package ru.velnevan.app.ui.select_appointment_time

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.joda.time.Minutes
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.appointment_time.SlotPresModel

/**
 * The doctor's calendar: the days with free slots, the slots of the chosen day (the first such
 * day at the start), and the booking of the chosen slot.
 */
class SelectAppointmentTimeViewModel(
    private val doctorId: Long?,
    private val specializationId: Long?,
    private val appointmentTypeId: Long?,
    private val clinicId: Long?,
    private val telecheckupStepId: Long?,
    private val doctorsInteractor: DoctorsInteractor,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val medcardsManager: MedcardsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshCalendarDaysWithEvents = MutableLiveData<List<DayWithEventPresentModel>>()
    val refreshCalendarDaysWithEvents: LiveData<List<DayWithEventPresentModel>> = _refreshCalendarDaysWithEvents

    private val _refreshAvailableSlots = MutableLiveData<SlotsPresModel>()
    val refreshAvailableSlots: LiveData<SlotsPresModel> = _refreshAvailableSlots

    private val _refreshBookButtonText = MutableLiveData<String>()
    val refreshBookButtonText: LiveData<String> = _refreshBookButtonText

    private val _setNoSlotsAvailableViewVisibility = MutableLiveData<Boolean>()
    val setNoSlotsAvailableViewVisibility: LiveData<Boolean> = _setNoSlotsAvailableViewVisibility

    private val _setBookButtonEnabled = MutableLiveData(false)
    val setBookButtonEnabled: LiveData<Boolean> = _setBookButtonEnabled

    private val _setLoadSlotsLoaderVisibility = MutableLiveData<Boolean>()
    val setLoadSlotsLoaderVisibility: LiveData<Boolean> = _setLoadSlotsLoaderVisibility

    private val _setConfirmAppointmentLoaderVisibility = MutableLiveData<Boolean>()
    val setConfirmAppointmentLoaderVisibility: LiveData<Boolean> = _setConfirmAppointmentLoaderVisibility

    /** true hides the length line (no slots to measure). */
    private val _setConsultationLengthViewVisibility = MutableLiveData<Boolean>()
    val setConsultationLengthViewVisibility: LiveData<Boolean> = _setConsultationLengthViewVisibility

    /**
     * Loaded dates in ascending order; each becomes a calendar cell.
     */
    private var days: List<LocalDate> = emptyList()
    private var selectedDay: LocalDate? = null
    /**
     * Slots of selectedDay only; empty after a failed load.
     */
    private var slots: List<AppointmentSlot> = emptyList()
    private var selectedSlot: AppointmentSlot? = null
    /**
     * The running slot request, kept so that a newer day can cancel it.
     */
    private var loadSlotsJob: Job? = null

    init {
        loadAppointmentDates()
    }

    /**
     * Public so the screen can retry after Error; each call reloads the dates and reselects the
     * first one.
     */
    fun loadAppointmentDates() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctorAppointmentDates(
                    doctorId ?: 0, specializationId ?: 0, appointmentTypeId ?: 0, clinicId, telecheckupStepId
                ),
                { dates ->
                    days = dates.map { LocalDate.parse(it) }.sorted()
                    _screenState.postValue(ScreenState.Content)
                    _setNoSlotsAvailableViewVisibility.postValue(days.isEmpty())
                    // With dates, the earliest one is selected, which also redraws the calendar.
                    // onDayClicked returns Unit, so the elvis branch runs only when the list is
                    // empty, and it posts an empty calendar.
                    days.firstOrNull()?.let { onDayClicked(it) } ?: refreshDays()
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Rebuilds every cell; a cell is marked when it equals selectedDay, and its click selects that
     * day.
     */
    private fun refreshDays() {
        _refreshCalendarDaysWithEvents.postValue(days.map { day ->
            DayWithEventPresentModel(day, day == selectedDay) { onDayClicked(day) }
        })
    }

    private fun onDayClicked(day: LocalDate) {
        selectedDay = day
        // A slot belongs to one day, so it is dropped before the new day's slots arrive; the
        // button stays disabled until a slot is picked again.
        selectedSlot = null
        refreshDays()
        refreshBookButton()
        _setLoadSlotsLoaderVisibility.postValue(true)
        // Only the last day tapped is loaded: an earlier load still running is dropped.
        loadSlotsJob?.cancel()
        loadSlotsJob = viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctorSlots(
                    doctorId ?: 0, day.formatTo("yyyy-MM-dd"), specializationId ?: 0,
                    appointmentTypeId ?: 0, clinicId, telecheckupStepId
                ),
                {
                    slots = it
                    refreshSlots()
                    _setLoadSlotsLoaderVisibility.postValue(false)
                },
                {
                    // A failed load shows the day as having no slots rather than switching to an
                    // error state.
                    slots = emptyList()
                    refreshSlots()
                    _setLoadSlotsLoaderVisibility.postValue(false)
                }
            )
        }
    }

    private fun refreshSlots() {
        // The length comes from the first slot alone: 10:00 to 10:30 gives 30 minutes. A missing
        // start or end gives null.
        val length = slots.firstOrNull()?.let { slot ->
            if (slot.timeFrom != null && slot.timeTo != null) Minutes.minutesBetween(slot.timeFrom, slot.timeTo).minutes else null
        }
        _setConsultationLengthViewVisibility.postValue(length == null)
        // Slot rows show the start time as HH:mm, or empty text when it is missing, and are marked
        // selected by id.
        _refreshAvailableSlots.postValue(
            SlotsPresModel(
                slotsLengthText = "${translationInteractor.findTranslationInCache("select.time.consultation.length")} $length ${
                    translationInteractor.findTranslationInCache("select.time.minutes")
                }",
                slots = slots.map { SlotPresModel(it.id, it.timeFrom?.formatTo("HH:mm").orEmpty(), it.id == selectedSlot?.id) }
            )
        )
    }

    fun onSlotClicked(slot: SlotPresModel) {
        // The slot is looked up by id in the current list. If the list has been replaced and lacks
        // that id, the selection becomes null and the button is disabled.
        selectedSlot = slots.firstOrNull { it.id == slot.id }
        refreshSlots()
        refreshBookButton()
    }

    private fun refreshBookButton() {
        _setBookButtonEnabled.postValue(selectedSlot != null)
        // With no slot the text is the label alone; otherwise it is the label, day and time joined
        // by spaces, e.g. label 14.03 10:30.
        _refreshBookButtonText.postValue(
            listOfNotNull(
                translationInteractor.findTranslationInCache("select.time.button"),
                selectedSlot?.let { slot -> "${selectedDay?.formatTo("dd.MM")} ${slot.timeFrom?.formatTo("HH:mm")}" }
            ).joinToString(" ")
        )
    }

    /**
     * A guest logs in first, and a user without a current medcard chooses one; the screen calls
     * this again after either.
     */
    fun startCreateOrder() {
        // Without a chosen slot nothing happens.
        val slot = selectedSlot ?: return
        when {
            !userSession.isAuthorized() -> _screenEvent.postValue(ScreenEvent.Authorization)
            // This check comes after authorization, so the medcards are only looked at for a
            // logged-in user; any card flagged current is enough.
            medcardsManager.getMedcards().none { it.current } -> _screenEvent.postValue(ScreenEvent.Medcard)
            else -> _screenEvent.postValue(ScreenEvent.ConfirmCreate(slot.id))
        }
    }
}
