package ru.velnevan.data.api.network.models

/**
 * The answer to a cancelled order.
 */
data class ConsultationCancel(
    val orderId: Long? = null,
    val message: String? = null
)
