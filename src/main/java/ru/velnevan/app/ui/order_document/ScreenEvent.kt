/*
 * A single one-shot event, Chat, which carries no data.
 */
package ru.velnevan.app.ui.order_document

sealed class ScreenEvent {
    object Chat : ScreenEvent()
}
