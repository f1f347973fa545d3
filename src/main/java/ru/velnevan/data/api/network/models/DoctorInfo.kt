package ru.velnevan.data.api.network.models

/**
 * How a doctor receives for one specialization: a reception type and its price.
 */
data class DoctorInfo(
    val receptionTypeId: Long? = null,
    val receptionTypeName: String? = null,
    val appointmentTypeId: Long? = null,
    val appointmentTypeName: String? = null,
    val clinicId: Long? = null,
    val clinicName: String? = null,
    val price: String? = null
)
