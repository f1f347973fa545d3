package ru.velnevan.app.ui.telecheckup.steps.consultation

/**
 * The rows of a consultation step: its description, then each booked consultation under its
 * date and patient.
 */
sealed class ConsultationItemPresModel {
    class Description(val text: String) : ConsultationItemPresModel()
    class Date(val date: String) : ConsultationItemPresModel()
    class Emc(val name: String) : ConsultationItemPresModel()
    class Consultation(val id: Long, val title: String, val description: String) : ConsultationItemPresModel()
}
