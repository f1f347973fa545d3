/*
 * Wraps a ChatMessagePresModel as a list row and picks its host layout from the message's
 * subclass.
 */
package ru.velnevan.widgets.chat

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * One chat row; the kind of message picks the host layout and so the widget that draws it.
 */
class ChatMessageItem(override val itemData: ChatMessagePresModel) : WidgetItem {
    /**
     * This is a when over the sealed class with no else, so adding a subclass fails to compile
     * until it gets a layout here. The res is also WidgetAdapter's view type, so rows of one kind
     * share recycled views; for example, an OutgoingText is never rebound into an IncomingText
     * host.
     */
    override val res = when (itemData) {
        is ChatMessagePresModel.IncomingText -> R.layout.w_item_incoming_text
        is ChatMessagePresModel.AnswerIncomingText -> R.layout.w_item_answer_incoming_text
        is ChatMessagePresModel.OutgoingText -> R.layout.w_item_outgoing_text
        is ChatMessagePresModel.AnswerOutgoingText -> R.layout.w_item_answer_outgoing_text
        is ChatMessagePresModel.IncomingImage -> R.layout.w_item_incoming_image
        is ChatMessagePresModel.OutgoingImage -> R.layout.w_item_outgoing_image
        is ChatMessagePresModel.IncomingFile -> R.layout.w_item_incoming_file
        is ChatMessagePresModel.OutgoingFile -> R.layout.w_item_outgoing_file
        is ChatMessagePresModel.IncomingDoctor -> R.layout.w_item_incoming_doctor
        is ChatMessagePresModel.IncomingService -> R.layout.w_item_incoming_service
        is ChatMessagePresModel.PaymentButton -> R.layout.w_item_payment_button
        is ChatMessagePresModel.PaymentService -> R.layout.w_item_payment_service
        is ChatMessagePresModel.ReviewButton -> R.layout.w_item_review_button
        is ChatMessagePresModel.CancelButton -> R.layout.w_item_cancel_button
    }
}
