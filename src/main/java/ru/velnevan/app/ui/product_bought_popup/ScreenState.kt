/*
 * The popup is loading or shows its product.
 */
package ru.velnevan.app.ui.product_bought_popup

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ProductPresModel) : ScreenState()
}
