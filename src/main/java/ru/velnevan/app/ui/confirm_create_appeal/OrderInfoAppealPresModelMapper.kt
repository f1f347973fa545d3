/*
 * Turns a server appeal into the sections of the confirmation card, taking the patient from the
 * current medcard in MedcardsManager.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.OrderInfoAppeal

/**
 * The patient is the current medcard; the server names it in medcard.
 */
class OrderInfoAppealPresModelMapper(
    private val medcardsManager: MedcardsManager
) {

    fun map(from: OrderInfoAppeal): OrderInfoAppealPresModel {
        // With no current medcard, the photo and relationship are null and the name comes only
        // from the appeal.
        val medcard = medcardsManager.getMedcards().firstOrNull { it.current }
        // Date and time are joined by a space and a missing one is dropped. If both are missing,
        // the doctor's extra info is an empty string.
        return OrderInfoAppealPresModel(
            patient = PatientPresModel(medcard?.photo, from.medcard ?: medcard?.name, medcard?.relationship?.name),
            doctor = DoctorPresModel(from.doctor, from.specialization, listOfNotNull(from.date, from.time).joinToString(" ")),
            clinic = ClinicPresModel(from.clinicIcon, from.clinic, from.address),
            payInfo = PayInfoPresModel(from.price, from.receptionType)
        )
    }
}
