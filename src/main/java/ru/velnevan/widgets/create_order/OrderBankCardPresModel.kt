/*
 * One bank card entry whose current flag, unlike its other constructor properties, can be
 * reassigned; onClick receives a Long id.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class OrderBankCardPresModel constructor(
    val id: Long? = null,
    var current: Boolean = false,
    val imageUrl: String? = null,
    val title: String? = null
) : ItemData {
    var onClick: (id: Long) -> Unit = {}
}
