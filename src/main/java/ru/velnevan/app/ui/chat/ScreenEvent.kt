/*
 * One-off actions for the chat screen; two of them carry the image URL or order id they need.
 */
package ru.velnevan.app.ui.chat

sealed class ScreenEvent {
    class WatchImage(val imageUrl: String) : ScreenEvent()
    object CloseScreen : ScreenEvent()
    object ConsultationCancel : ScreenEvent()
    class PaymentService(val orderId: String) : ScreenEvent()
}
