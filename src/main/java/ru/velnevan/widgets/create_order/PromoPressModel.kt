/*
 * Promo code state; onPromo takes a code string and checkPromo a Boolean, and both ignore their
 * argument by default.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class PromoPressModel constructor(
    val code: String? = null,
    val success: Boolean = false
) : ItemData {
    var onPromo: (promo: String) -> Unit = { _ -> }
    var checkPromo: (promo: Boolean) -> Unit = { _ -> }
}
