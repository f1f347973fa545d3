/*
 * Request to open one document chosen from the list.
 */
package ru.velnevan.app.ui.documents

import ru.velnevan.widgets.document.DocumentPresModel

sealed class ScreenEvent {
    class Document(val item: DocumentPresModel) : ScreenEvent()
}
