package ru.velnevan.data.api.network.models

/**
 * A product the user has bought.
 */
data class ProfileProduct(
    val id: Long? = null,
    val orderId: Long? = null,
    val name: String? = null
)
