/*
 * Appointment slot details, Serializable so they can be passed through Java serialization.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class CalendarData(
    val specialization: String,
    val doctor: String,
    val slotDate: String,
    val slotTimeFrom: String,
    val slotTimeTo: String,
) : Serializable
