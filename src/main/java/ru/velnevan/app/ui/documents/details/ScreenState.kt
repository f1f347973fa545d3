/*
 * States of the document view; Content holds the raw HTML.
 */
package ru.velnevan.app.ui.documents.details

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val html: String) : ScreenState()
}
