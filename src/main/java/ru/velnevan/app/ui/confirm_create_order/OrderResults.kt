package ru.velnevan.app.ui.confirm_create_order

/**
 * A created consultation order as the result view shows it.
 */
class OrderResults(
    val documentPublicId: String?,
    val orderId: Long?,
    val bookingInfo: String,
    val doctorName: String?,
    val clinicName: String?,
    val latitude: Double?,
    val longitude: Double?
)
