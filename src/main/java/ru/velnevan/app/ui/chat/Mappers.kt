/*
 * Extension mappers that turn network and chat models into widget models. DialogItem fields are
 * copied one to one. Each incoming message variant becomes an AnswerMessage holding the id, the
 * owner's name and a text.
 */
package ru.velnevan.app.ui.chat

import ru.velnevan.data.api.network.models.DialogItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel

fun DialogItem.toMap(): DialogItemPresModel {
    return DialogItemPresModel(
        id = id,
        code = code,
        title = title,
        textColor = textColor,
        select = select,
        isLast = isLast,
        isHeader = isHeader
    )
}

fun ChatMessagePresModel.IncomingText.toMap(): AnswerMessage {
    // A null id becomes an empty string here and in every mapper below.
    return AnswerMessage(id = id.orEmpty(), nameUser = owner.name, text = this.text)
}

/**
 * For image and file messages the file name, not a message text, becomes the answer text.
 */
fun ChatMessagePresModel.IncomingImage.toMap(): AnswerMessage {
    return AnswerMessage(id = id.orEmpty(), nameUser = owner.name, text = fileName)
}

fun ChatMessagePresModel.IncomingFile.toMap(): AnswerMessage {
    return AnswerMessage(id = id.orEmpty(), nameUser = owner.name, text = fileName)
}

fun ChatMessagePresModel.AnswerIncomingText.toMap(): AnswerMessage {
    return AnswerMessage(id = id.orEmpty(), nameUser = owner.name, text = this.text)
}
