package ru.velnevan.data.api.network.models

/**
 * A consultation card of the home feed. An active card is pinned on top; documentId is the
 * document to accept while idsConfirmed is false.
 */
data class ConsultationCard(
    val orderId: Long? = null,
    val chatId: Long? = null,
    val documentId: String? = null,
    val idsConfirmed: Boolean = false,
    val status: ConsultationStatus? = null,
    val active: Boolean? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String = ""
)
