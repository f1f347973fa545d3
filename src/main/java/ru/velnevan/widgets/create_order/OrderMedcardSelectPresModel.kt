/*
 * Optional title plus a no-arg onClick that does nothing until replaced.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class OrderMedcardSelectPresModel constructor(
    val title: String? = null
) : ItemData {
    var onClick: () -> Unit = {}
}
