package ru.velnevan.data.api.network.models

/**
 * What buying a product will cost with the chosen card and promo code.
 */
data class ProductBuyInfo(
    val productId: Long? = null,
    val name: String? = null,
    val price: String? = null,
    val oldPrice: String? = null,
    val discount: String? = null
)
