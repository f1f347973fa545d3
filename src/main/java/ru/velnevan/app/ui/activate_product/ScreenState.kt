package ru.velnevan.app.ui.activate_product

sealed class ScreenState {
    object Loading : ScreenState()
    /** item: whether the code is valid. */
    class Content(val item: Boolean) : ScreenState()
}
