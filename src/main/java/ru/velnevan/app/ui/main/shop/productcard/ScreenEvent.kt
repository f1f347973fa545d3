/*
 * One-shot steps of the product purchase, from the login prompt to the bought product.
 */
package ru.velnevan.app.ui.main.shop.productcard

import ru.velnevan.data.api.network.models.Product

sealed class ScreenEvent {
    object Login : ScreenEvent()
    class SelectMedcards(val productId: Long) : ScreenEvent()
    class BankCard(val emc: List<Long>, val productId: Long) : ScreenEvent()
    class Bought(val product: Product) : ScreenEvent()
}
