package ru.velnevan.app.ui.application_evaluation

sealed class ScreenEvent {

    /**
     * showDialog true: the thank-you dialog at once; false: the Play review flow first.
     */
    class CloseScreen(val showDialog: Boolean) : ScreenEvent()
}
