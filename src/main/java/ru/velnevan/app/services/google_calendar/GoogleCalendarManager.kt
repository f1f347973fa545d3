/*
 * Declares calendar operations: permission-gated appointment entry, calendar listing, calendar
 * creation and event insertion.
 */
package ru.velnevan.app.services.google_calendar

import android.net.Uri
import ru.velnevan.data.api.network.models.CalendarData

interface GoogleCalendarManager {
    fun checkPermission(calendar: CalendarData)
    fun getCalendars(): List<ListCalendars>
    fun createCalendar(): Uri?

    fun insertEvent()
}
