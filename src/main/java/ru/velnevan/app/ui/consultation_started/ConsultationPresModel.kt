package ru.velnevan.app.ui.consultation_started

/**
 * userIdsAccepted: the user has nothing left to agree to before the chat.
 */
class ConsultationPresModel(
    val userIdsAccepted: Boolean,
    val doctor: Doctor,
    val consultationTime: String
) {
    class Doctor(val avatar: String?, val specializationAndName: String)
}
