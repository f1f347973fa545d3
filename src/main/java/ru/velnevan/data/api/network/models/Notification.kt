/*
 * An item of the notification list; isRead marks it seen, and orderId, when set, links an order.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

data class Notification(
    val id: Long = 0,
    val title: String? = null,
    val text: String? = null,
    val date: LocalDateTime? = null,
    val isRead: Boolean = false,
    val orderId: Long? = null
)
