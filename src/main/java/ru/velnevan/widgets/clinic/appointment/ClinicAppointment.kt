/*
 * Clinic and time of an appointment offer. A tap passes only clinicId, possibly null, to onClick,
 * and equality ignores that callback.
 */
package ru.velnevan.widgets.clinic.appointment

import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.metro.MetroPresModel

data class ClinicAppointment(
    val clinicId: Long?,
    val clinicTitle: String?,
    val clinicAddress: String?,
    val clinicIcon: String?,
    val clinicRating: String?,
    val metroStations: List<MetroPresModel>?,
    val price: String?,
    val time: String?
) : ItemData {
    var onClick: (Long?) -> Unit = {}
}
