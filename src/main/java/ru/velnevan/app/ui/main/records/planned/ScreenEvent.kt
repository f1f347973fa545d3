/*
 * Navigation events of the records tab's planned page. PlannedFragment sends each one to a screen,
 * or sends Deeplink and WebView to the link handler.
 */
package ru.velnevan.app.ui.main.records.planned

sealed class ScreenEvent {
    class Doctor(val doctorId: Long, val specializationId: Long) : ScreenEvent()
    class Deeplink(val url: String) : ScreenEvent()
    class WebView(val url: String, val title: String?) : ScreenEvent()
    class Analyzes(val labId: Long) : ScreenEvent()
    class Result(val id: Long) : ScreenEvent()
    class Details(val id: Long) : ScreenEvent()
    class Telecheckup(val id: Long) : ScreenEvent()
}
