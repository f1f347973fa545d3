/*
 * The product screen is loading, shows the mapped product, or has failed.
 */
package ru.velnevan.app.ui.product

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ProductPresModel) : ScreenState()
    object Error : ScreenState()
}
