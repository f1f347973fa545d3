package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * What an order (or the basket) is about to buy: to whom, where and for how much.
 */
data class OrderInfo(
    val to: To? = null,
    val clinic: Clinic? = null,
    val pay: Pay? = null,
    val payInfo: PayInfo? = null
) {
    data class To(
        val specialization: String? = null,
        val doctor: String? = null,
        val photo: String? = null,
        val showTimeSlot: Boolean? = null,
        val additionalInfo: String? = null,
        val doctorTimeSlot: DoctorTimeSlot? = null
    )

    data class DoctorTimeSlot(
        val slotId: Long = 0,
        val slotDate: LocalDate? = null,
        val slotTimeFrom: LocalTime? = null,
        val slotTimeTo: LocalTime? = null
    )

    data class Clinic(
        val icon: String? = null,
        val name: String? = null,
        val address: String? = null
    )

    data class Pay(
        val amount: String? = null,
        val oldAmount: String? = null
    )

    data class PayInfo(
        val text: String? = null,
        val amount: String? = null
    )
}

/** The visit as the device calendar takes it; a missing value is left empty. */
fun OrderInfo.To?.toCalendarData() = CalendarData(
    this?.specialization ?: "",
    this?.doctor ?: "",
    this?.doctorTimeSlot?.slotDate?.toString() ?: "",
    this?.doctorTimeSlot?.slotTimeFrom?.toString() ?: "",
    this?.doctorTimeSlot?.slotTimeTo?.toString() ?: ""
)
