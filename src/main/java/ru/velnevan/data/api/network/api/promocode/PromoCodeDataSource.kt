/*
 * Declares checking a promo code, returning a Boolean, and activating it, returning an activation
 * result.
 */
package ru.velnevan.data.api.network.api.promocode

import ru.velnevan.data.api.network.models.PromoCodeActivate

interface PromoCodeDataSource {
    fun checkPromoCode(code: String): Boolean
    fun activatePromoCode(code: String): PromoCodeActivate
}
