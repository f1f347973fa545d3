/*
 * One-shot navigation requests from the consultation details view model, delivered through a
 * SingleLiveEvent. Object cases carry no data, and class cases carry the ids the target screen
 * needs.
 */
package ru.velnevan.app.ui.consultation_details

sealed class ScreenEvent {
    class DoctorInfo(val doctorId: Long, val specializationId: Long) : ScreenEvent()
    /**
     * appointmentTypeId carries the slot's reception type id.
     */
    class AppointmentTime(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long) : ScreenEvent()
    object BankCard : ScreenEvent()
    object SelectAppointment : ScreenEvent()
    class Document(val documentId: String, val consultationId: Long, val chatId: Long) : ScreenEvent()
    /**
     * The details view model always passes false for secondOpinion.
     */
    class Chat(val chatId: Long, val consultationId: Long, val secondOpinion: Boolean) : ScreenEvent()
    object CloseScreen : ScreenEvent()
    class WebView(val title: String, val link: String) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
}
