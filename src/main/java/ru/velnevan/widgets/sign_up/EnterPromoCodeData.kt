/*
 * Data of the promo code entry row; onClick does nothing until it is set.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class EnterPromoCodeData : ItemData {
    var onClick: () -> Unit = {}
}
