/*
 * Shop catalogue states: Loading, the categories with their products, or a bare Error.
 */
package ru.velnevan.app.ui.main.shop

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ContentPresModel) : ScreenState()
    object Error : ScreenState()
}
