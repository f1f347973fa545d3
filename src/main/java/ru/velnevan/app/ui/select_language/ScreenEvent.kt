package ru.velnevan.app.ui.select_language

sealed class ScreenEvent {

    /**
     * The texts of the language with this code are loaded and in use.
     */
    class LanguageSelected(val code: String) : ScreenEvent()
}
