/*
 * Add-card list item holding an empty flag and a no-op default onClick.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class AddBankCard constructor(
    val empty: Boolean = false
) : ItemData {

    var onClick: () -> Unit = {}
}
