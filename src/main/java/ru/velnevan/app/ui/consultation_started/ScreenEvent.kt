/*
 * One-shot events: open the first document to agree to, or open the chat.
 */
package ru.velnevan.app.ui.consultation_started

sealed class ScreenEvent {
    class DocumentDetails(val id: String, val title: String) : ScreenEvent()
    class Chat(val chatId: Long, val consultationId: Long) : ScreenEvent()
}
