/*
 * Whether the shop is available; false unless the answer says true.
 */
package ru.velnevan.data.api.network.models

data class ShopData(
    val available: Boolean = false
)
