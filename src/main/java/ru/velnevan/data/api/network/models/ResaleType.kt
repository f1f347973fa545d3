package ru.velnevan.data.api.network.models

/**
 * Kind of a resale card: a plain banner or an offer to buy a product.
 */
enum class ResaleType {
    BANNER,
    PRODUCT
}
