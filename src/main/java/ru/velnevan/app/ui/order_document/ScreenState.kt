/*
 * The document screen is loading, showing its text, or failed.
 */
package ru.velnevan.app.ui.order_document

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val text: String) : ScreenState()
    object Error : ScreenState()
}
