package ru.velnevan.app.ui.main.chat_assistant

sealed class ScreenEvent {
    /**
     * The chat is loaded and the input may be shown.
     */
    object TextInput : ScreenEvent()
    class WatchImage(val imageUrl: String) : ScreenEvent()
    class SelectBankCard(val orderId: String?) : ScreenEvent()
    class Files(val chatId: Long) : ScreenEvent()
    class PaymentService(val orderId: String?) : ScreenEvent()
    class ReviewService(val orderId: Long, val doctorId: String) : ScreenEvent()
}
