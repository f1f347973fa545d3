/*
 * Exposes the constructor's totalPrice as price, with a no-argument click callback.
 */
package ru.velnevan.widgets.price

import ru.velnevan.widgets.base.ItemData

class PricePresModel(totalPrice: String?) : ItemData {
    val price = totalPrice
    var onClick: () -> Unit = {}
}
