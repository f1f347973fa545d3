/*
 * Sealed set of chat row models: ChatMessageItem picks a host layout for each subclass, and the
 * widget there casts its ItemData back to that subclass. The classes are not data classes, so
 * equality is identity, and WidgetAdapter.remove finds a row only by the same instance. Click
 * callbacks are vars that start as no-ops; widgets read them when tapped, so they may be set any
 * time before a tap. Incoming text, image and file kinds carry answer and copy callbacks, and
 * every outgoing kind carries a delivery status.
 */
package ru.velnevan.widgets.chat

import java.io.File
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.widgets.base.ItemData

/**
 * One chat row. Constructors take the mapper's names (showAvatar, showAuthor, corners, ...); the
 * widgets read them as ownerAvatarVisible, nameAndDateVisible, messageBackgroundCorners, ...
 */
sealed class ChatMessagePresModel : ItemData {

    /**
     * A received text; IncomingTextWidget hides the avatar and the name-and-date row according to
     * ownerAvatarVisible and nameAndDateVisible.
     */
    class IncomingText(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        corners: MessageBackgroundCorners,
        showAvatar: Boolean,
        showAuthor: Boolean
    ) : ChatMessagePresModel() {
        val messageBackgroundCorners = corners
        val ownerAvatarVisible = showAvatar
        val nameAndDateVisible = showAuthor
        /**
         * Both callbacks receive this row; IncomingTextWidget calls them from its long-press menu.
         */
        var onAnswerClick: (IncomingText) -> Unit = {}
        var onCopyClick: (IncomingText) -> Unit = {}
    }

    /**
     * A received reply: text is the reply, while answerText and answerName are the quoted message
     * and its author.
     */
    class AnswerIncomingText(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        corners: MessageBackgroundCorners,
        showAvatar: Boolean,
        showAuthor: Boolean,
        val answerText: String,
        answerAuthor: String
    ) : ChatMessagePresModel() {
        val messageBackgroundCorners = corners
        val ownerAvatarVisible = showAvatar
        val nameAndDateVisible = showAuthor
        val answerName = answerAuthor
        var onAnswerClick: (AnswerIncomingText) -> Unit = {}
        var onCopyClick: (AnswerIncomingText) -> Unit = {}
    }

    /**
     * A sent text; status selects which delivery icon showOutgoingStatus leaves visible.
     */
    class OutgoingText(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val status: OutgoingMessage.Status,
        showAuthor: Boolean,
        corners: MessageBackgroundCorners
    ) : ChatMessagePresModel() {
        val messageBackgroundCorners = corners
        val nameAndDateVisible = showAuthor
    }

    /**
     * A sent reply, holding the quoted message as answerText and answerName.
     */
    class AnswerOutgoingText(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val status: OutgoingMessage.Status,
        showAuthor: Boolean,
        corners: MessageBackgroundCorners,
        val answerText: String,
        answerAuthor: String
    ) : ChatMessagePresModel() {
        val messageBackgroundCorners = corners
        val nameAndDateVisible = showAuthor
        val answerName = answerAuthor
    }

    /**
     * A received picture; image is exposed as imageUrl, with separate tap, answer and copy
     * callbacks.
     */
    class IncomingImage(
        val id: String?,
        val userId: Long?,
        val date: String,
        showAuthor: Boolean,
        image: String,
        showAvatar: Boolean,
        val fileName: String,
        val owner: MessageOwnerPresModel
    ) : ChatMessagePresModel() {
        val imageUrl = image
        val ownerAvatarVisible = showAvatar
        val nameAndDateVisible = showAuthor
        var onClick: (IncomingImage) -> Unit = {}
        var onAnswerClick: (IncomingImage) -> Unit = {}
        var onCopyClick: (IncomingImage) -> Unit = {}
    }

    /**
     * A sent picture; OutgoingImageWidget calls onClick when the picture is tapped.
     */
    class OutgoingImage(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        showAuthor: Boolean,
        image: String,
        val status: OutgoingMessage.Status,
        val fileName: String
    ) : ChatMessagePresModel() {
        val imageUrl = image
        val nameAndDateVisible = showAuthor
        var onClick: (OutgoingImage) -> Unit = {}
    }

    /**
     * A received file. downloadingStatus and localFile are vars, so a download can update this
     * same row; the widget shows the change only once the row is bound again.
     */
    class IncomingFile(
        val id: String?,
        val userId: Long?,
        val date: String,
        showAuthor: Boolean,
        val fileName: String,
        filePath: String,
        val owner: MessageOwnerPresModel,
        showAvatar: Boolean,
        corners: MessageBackgroundCorners,
        downloadStatus: DownloadStatus,
        val fileType: ChatFile.FileType,
        downloadedFile: File?
    ) : ChatMessagePresModel() {
        val fileUrl = filePath
        val ownerAvatarVisible = showAvatar
        val nameAndDateVisible = showAuthor
        val messageBackgroundCorners = corners
        var downloadingStatus = downloadStatus
        var localFile = downloadedFile
        var onClick: (IncomingFile) -> Unit = {}
        var onAnswerClick: (IncomingFile) -> Unit = {}
        var onCopyClick: (IncomingFile) -> Unit = {}
    }

    /**
     * A sent file, with the same mutable download state as IncomingFile.
     */
    class OutgoingFile(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        showAuthor: Boolean,
        val status: OutgoingMessage.Status,
        val fileName: String,
        filePath: String,
        val fileType: ChatFile.FileType,
        corners: MessageBackgroundCorners,
        downloadStatus: DownloadStatus,
        downloadedFile: File?
    ) : ChatMessagePresModel() {
        val fileUrl = filePath
        val nameAndDateVisible = showAuthor
        val messageBackgroundCorners = corners
        var downloadingStatus = downloadStatus
        var localFile = downloadedFile
        var onClick: (OutgoingFile) -> Unit = {}
    }

    /**
     * The card of a doctor joining the chat; it has no callbacks.
     */
    class IncomingDoctor(
        val id: String?,
        val userId: Long?,
        val date: String,
        val owner: MessageOwnerPresModel,
        val doctorImage: String?,
        val doctorFIO: String,
        val doctorSpecialization: String
    ) : ChatMessagePresModel()

    /**
     * A service notice holding only text and date.
     */
    class IncomingService(
        val date: String,
        val text: String
    ) : ChatMessagePresModel()

    /**
     * A payment prompt; header may be null.
     */
    class PaymentButton(
        val date: String,
        val header: String?
    ) : ChatMessagePresModel() {
        var onClick: (PaymentButton) -> Unit = {}
    }

    /**
     * Built from a "color|title" message; the title is the price shown as the link.
     */
    class PaymentService(
        val date: String,
        val color: String?,
        title: String?,
        val owner: MessageOwnerPresModel,
        showAvatar: Boolean,
        showAuthor: Boolean,
        corners: MessageBackgroundCorners
    ) : ChatMessagePresModel() {
        val price = title
        val ownerAvatarVisible = showAvatar
        val nameAndDateVisible = showAuthor
        val messageBackgroundCorners = corners
        var onClick: (PaymentService) -> Unit = {}
    }

    /**
     * A review prompt with an optional header.
     */
    class ReviewButton(
        val date: String,
        val header: String?
    ) : ChatMessagePresModel() {
        var onClick: (ReviewButton) -> Unit = {}
    }

    /**
     * Carries no data, and with identity equality every instance is a distinct row.
     */
    class CancelButton : ChatMessagePresModel() {
        var onClick: (CancelButton) -> Unit = {}
    }
}
