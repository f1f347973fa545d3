package ru.velnevan.app.services.google_calendar

/** A calendar of the device's calendar provider. */
class ListCalendars {
    var id: Long = 0
    var name: String = ""
    var accountName: String? = null
    var accountType: String? = null
}
