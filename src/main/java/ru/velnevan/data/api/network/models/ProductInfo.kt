/*
 * Lightweight product model where every field is optional and defaults to null, or false for
 * specializations, unlike the Serializable Product.
 */
package ru.velnevan.data.api.network.models

class ProductInfo(
    val id: Long? = null,
    val partnerId: Long? = null,
    val nameFull: String? = null,
    val imageUrl: String? = null,
    val htmlDescription: String? = null,
    val duration: Long? = null,
    val priceData: Price? = null,
    val badge: Badge? = null,
    val specializations: Boolean = false,
) {
    class Price(
        val priceBase: Float? = null,
        val priceRetail: Float? = null,
        val currency: Currency? = null
    ) {
        /**
         * Two nulls compare equal, so no discount; base null and retail 500 gives true, a current
         * price of 500 and an old price of null.
         */
        fun hasDiscount() = priceBase != priceRetail
        fun getCurrentPrice() = if (hasDiscount()) priceRetail else priceBase
        fun getOldPrice() = if (hasDiscount()) priceBase else null

        class Currency(val symbol: String? = null)
    }

    class Badge(val text: String? = null, val color: String? = null)
}
