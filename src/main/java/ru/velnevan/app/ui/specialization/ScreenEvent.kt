package ru.velnevan.app.ui.specialization

sealed class ScreenEvent {
    /** A link opened in a Chrome tab. */
    class Deeplink(val link: String) : ScreenEvent()
    class WebView(val title: String, val link: String) : ScreenEvent()
    /** The doctors of the chosen specialization (online). */
    object Doctors : ScreenEvent()
    /** The clinics of the chosen specialization (a visit). */
    object Clinics : ScreenEvent()
}
