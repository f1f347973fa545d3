/*
 * Navigation requests from the results view model.
 */
package ru.velnevan.app.ui.consultation_results

sealed class ScreenEvent {
    class Deeplink(val link: String) : ScreenEvent()
    class WebView(val title: String, val link: String) : ScreenEvent()
    class Chat(val chatId: Long, val consultationId: Long) : ScreenEvent()
    /**
     * Details carries the id of a recommended specialist.
     */
    class Details(val id: Long) : ScreenEvent()
    /**
     * appointmentTypeId holds the slot's reception type id.
     */
    class AppointmentTime(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long) : ScreenEvent()
    class Doctor(val doctorId: Long, val specializationId: Long) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
