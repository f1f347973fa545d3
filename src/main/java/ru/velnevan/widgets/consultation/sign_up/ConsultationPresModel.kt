package ru.velnevan.widgets.consultation.sign_up

import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.widgets.base.ItemData

/**
 * A consultation card of the home tab. An active one is shown as a bubble with a small close
 * button, an inactive one inline with a big one.
 */
class ConsultationPresModel(
    val orderId: Long?,
    val chatId: Long?,
    val documentId: String?,
    val status: ConsultationStatus?,
    val idsConfirmed: Boolean,
    val imageUrl: String?,
    val title: String?,
    val description: String?,
    val active: Boolean
) : ItemData {
    var onClick: (ConsultationPresModel) -> Unit = {}
    var onClose: (ConsultationPresModel) -> Unit = {}
}
