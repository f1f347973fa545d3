/*
 * Holds the display-ready fields of one consultation as ConsultationDetailsToPresModelMapper
 * builds them. It is read by the details, info, results and started view models. The status and
 * clinic fields may be null.
 */
package ru.velnevan.app.ui.consultation_details

import ru.velnevan.data.api.network.models.ConsultationStatus

/**
 * type is the reception type: 2 for a visit to the clinic.
 */
class ConsultationPresModel(
    val doctor: Doctor,
    val medcard: Medcard,
    val consultationTime: String,
    val price: String,
    val isFree: Boolean,
    val type: Long,
    val isDuty: Boolean,
    val isPayed: Boolean,
    val status: ConsultationStatus?,
    val clinicTitle: String?,
    val clinicAddress: String?,
    val canRepeatOrder: Boolean,
    val isAssistant: Boolean,
    val doctorFake: Boolean,
    val canNotClosed: Boolean
) {
    /**
     * The details screen tracks later favourite changes in likeStatus, not in this model.
     */
    class Doctor(
        val avatar: String?,
        val name: String,
        val specializationAndExp: String,
        val liked: Boolean
    )

    /**
     * Only the name of the medical card is shown.
     */
    class Medcard(val name: String)
}
