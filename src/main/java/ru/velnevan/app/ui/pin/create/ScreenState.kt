package ru.velnevan.app.ui.pin.create

sealed class ScreenState {

    object Loading : ScreenState()

    /**
     * One flag per PIN position, true where a digit is entered.
     */
    class Content(val items: List<Boolean>) : ScreenState()
}
