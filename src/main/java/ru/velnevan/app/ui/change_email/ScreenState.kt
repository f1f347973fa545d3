package ru.velnevan.app.ui.change_email

sealed class ScreenState {

    /**
     * loader true swaps the confirm button for the progress indicator; false swaps them back.
     */
    class Loading(val loader: Boolean) : ScreenState()

    class Content(val item: String) : ScreenState()
}
