/*
 * A product card of the shop list; price is never null, while oldPrice and badge may be.
 */
package ru.velnevan.data.api.network.models

/**
 * A product of the shop's list.
 */
data class ShopProductShortInfo(
    val id: Long = 0,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val price: Price = Price(),
    val oldPrice: Price? = null,
    val badge: Badge? = null
) {
    /**
     * An amount as a Float with its currency sign; defaults to 0 and empty.
     */
    data class Price(
        val value: Float = 0f,
        val currencySign: String = ""
    )
}
