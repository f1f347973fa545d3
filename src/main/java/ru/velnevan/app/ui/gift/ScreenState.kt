package ru.velnevan.app.ui.gift

sealed class ScreenState {
    object Loading : ScreenState()
    /** item: whether the code is valid. */
    class Content(val item: Boolean) : ScreenState()
    object Error : ScreenState()
}
