package ru.velnevan.widgets.order_type

import ru.velnevan.widgets.base.ItemData

/**
 * A way to receive a service; id 2 is a visit to a clinic, others are online.
 */
data class OrderType(
    val id: Long,
    val title: String?,
    val price: String?,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (OrderType) -> Unit = {}
}
