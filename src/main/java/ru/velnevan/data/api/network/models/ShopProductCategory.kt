/*
 * A shop product category: an id and a name that may be absent.
 */
package ru.velnevan.data.api.network.models

data class ShopProductCategory(
    val id: Long = 0,
    val name: String? = null
)
