/*
 * Holds the CalendarData the popup was opened with. On the add-to-calendar action it hands the
 * data to GoogleCalendarManager.checkPermission, then asks the popup to close.
 */
package ru.velnevan.app.ui.order_success

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.CalendarData

class OrderSuccessViewModel(
    private val calendarData: CalendarData,
    private val googleCalendarManager: GoogleCalendarManager
) : ViewModel() {

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * CloseScreen is posted as soon as checkPermission returns, without waiting for any result
     * from it.
     */
    fun successCalendar() {
        googleCalendarManager.checkPermission(calendarData)
        _screenEvent.postValue(ScreenEvent.CloseScreen)
    }
}
