package ru.velnevan.app.ui.about_us

sealed class ScreenState {

    object Loading : ScreenState()

    /**
     * text is the html of the page.
     */
    class Content(val text: String) : ScreenState()

    object Error : ScreenState()
}
