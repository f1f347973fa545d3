package ru.velnevan.data.api.network.models

/**
 * A channel of communication offered for a consultation.
 */
data class Communication(
    val type: CommunicationType = CommunicationType.CHAT,
    val title: String? = null,
    val imageUrl: String? = null
)
