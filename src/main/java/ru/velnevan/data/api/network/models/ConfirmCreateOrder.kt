package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * What the order screens are opened for: an existing order (orderId), a laboratory (labId), a
 * slot of a specialization, or a duty consultation (isDuty). showChoice asks for the channel of
 * communication once the order is made; a duty consultation has none offered there, its chat does.
 */
data class ConfirmCreateOrder(
    val orderId: String? = null,
    val labId: Long? = null,
    val slotId: Long? = null,
    val specializationId: Long? = null,
    val appointmentTypeId: Long? = null,
    val medcardId: Long? = null,
    val telecheckupStepId: Long? = null,
    val isDuty: Boolean = false,
    val isFromFind: Boolean = false,
    val isNewService: Boolean = false,
    val needShowDiscount: Boolean = true,
    val showChoice: Boolean = !isDuty
) : Serializable
