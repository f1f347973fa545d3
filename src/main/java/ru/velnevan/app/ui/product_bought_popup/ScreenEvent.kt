/*
 * The popup's only event opens the bought product by product id and order id.
 */
package ru.velnevan.app.ui.product_bought_popup

sealed class ScreenEvent {
    class Product(val productId: Long, val orderId: Long) : ScreenEvent()
}
