/*
 * The product card is loading, shown from its model, or failed.
 */
package ru.velnevan.app.ui.main.shop.productcard

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ProductCardPresModel) : ScreenState()
    object Error : ScreenState()
}
