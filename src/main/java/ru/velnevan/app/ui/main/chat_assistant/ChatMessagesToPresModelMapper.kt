/*
 * Turns a list of network ChatMessage objects into the presentation models a chat list draws. The
 * single public map call first drops service messages that are not on the allowed list. It then
 * orders the rest from highest id to lowest, with id-less messages first, and picks one builder
 * per message: service kinds first, then files and images, then plain or reply text. Each builder
 * gets the list neighbour at the previous index to decide whether to show the author. The date
 * formatter and download manager are injected lazily through Koin, so both must be registered
 * before the first map call.
 */
package ru.velnevan.app.ui.main.chat_assistant

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.DownloadStatus
import ru.velnevan.widgets.chat.MessageBackgroundCorners
import ru.velnevan.widgets.chat.MessageOwnerPresModel
import ru.velnevan.widgets.chat.OutgoingMessage

/**
 * Being a KoinComponent lets the class resolve its two dependencies with inject, so it can be
 * built with an empty constructor.
 */
class ChatMessagesToPresModelMapper : KoinComponent {

    /**
     * Resolved on first use; every builder passes dateInsert through it and falls back to an empty
     * string when dateInsert is null.
     */
    private val dateTimeFormatter by inject<DateTimeFormatterManager>()
    /**
     * Queried only by the two file builders, with a key made of realMessageId and the file name
     * joined by an underscore.
     */
    private val downloadFileManager: DownloadFileManager by inject()

    /**
     * Returns one model per kept message, in the sorted order built below; the input list itself
     * is not reordered, and it is also the pool searched for reply targets.
     */
    fun map(from: List<ChatMessage>): List<ChatMessagePresModel> {
        // A message counts as service when serviceMessage is non-empty or userType is "service". A
        // non-service message always passes. A message with userType "service" and no
        // serviceMessage is dropped, because null is not on the list.
        val sortedMessages = from
            // Service messages are kept only when they are in the allowed list
            .filter { message ->
                (message.serviceMessage
                    .isNullOrEmpty()
                    .not()
                        || message.userType == "service")
                    .not()
                        || message.serviceMessage in ALLOWED_SERVICE_MESSAGES
            }
            .sortedWith { o1, o2 ->
                when {
                    // Sorts ascending by id with null ids placed last; after asReversed the list
                    // runs from the highest id down, with null-id messages first. For example, ids
                    // 3, null, 1 become 1, 3, null and then null, 3, 1.
                    o1.id == null && o2.id == null -> { 0 }
                    o1.id == null && o2.id != null -> { 1 }
                    o1.id != null && o2.id == null -> { -1 }
                    else -> { o1.id!!.compareTo(o2.id!!) }
                }
            }
            .asReversed()
        // nextMessage is the element one index earlier, which in this order has a higher id or a
        // null id. At index 0 it is null, so the first element always shows its author; in the
        // example above, the message with id 1 gets the one with id 3 as its neighbour.
        return sortedMessages
            .mapIndexed { index, chatMessage ->
                val nextMessage = sortedMessages.getOrNull(index - 1)
                // Branch order matters: service kinds are checked before the file, so a service
                // message carrying a file still renders as its service model.
                // "telemed-patient-end-order" passes the filter but has no branch here, so the
                // file or text branches below handle it.
                when {
                    // The doctor card ignores nextMessage, so it never takes part in author
                    // grouping.
                    chatMessage.serviceMessage == "telemed-doctor-start-order" -> {
                        createIncomingDoctor(chatMessage)
                    }
                    // Payment and review buttons carry only the formatted date and the raw message
                    // text as header.
                    chatMessage.serviceMessage == "buttonPayOrder" -> {
                        ChatMessagePresModel.PaymentButton(
                            date = chatMessage.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            header = chatMessage.message
                        )
                    }
                    // The message is split on "|": the first piece becomes the colour and the last
                    // becomes the title, so "red|Consultation" gives "red" and "Consultation". A
                    // message without "|" yields the whole text for both. showAuthor here compares
                    // userType with the neighbour.
                    chatMessage.serviceMessage == "paymentForServices" -> {
                        ChatMessagePresModel.PaymentService(
                            date = chatMessage.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            color = chatMessage.message?.split("|")?.first(),
                            title = chatMessage.message?.split("|")?.last(),
                            owner = MessageOwnerPresModel(chatMessage.userPhoto, chatMessage.name ?: ""),
                            showAvatar = chatMessage.userPhoto.isNullOrEmpty().not(),
                            showAuthor = nextMessage == null || nextMessage.userType != chatMessage.userType,
                            corners = MessageBackgroundCorners(20, 20, 20, 20)
                        )
                    }
                    chatMessage.serviceMessage == "visible-service" -> {
                        ChatMessagePresModel.IncomingService(
                            date = chatMessage.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            text = chatMessage.message ?: ""
                        )
                    }
                    chatMessage.serviceMessage == "reviewForServices" -> {
                        ChatMessagePresModel.ReviewButton(
                            date = chatMessage.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            header = chatMessage.message
                        )
                    }
                    // Only messages with a non-null file reach the image and file builders, and
                    // their file!! dereferences rely on that. isPicture chooses image over file,
                    // and userType "client" chooses outgoing over incoming, as it does for text.
                    chatMessage.file != null -> {
                        when {
                            chatMessage.file!!.isPicture() -> {
                                when {
                                    chatMessage.userType == "client" -> {
                                        createOutgoingImage(chatMessage, nextMessage)
                                    }
                                    else -> {
                                        createIncomingImage(chatMessage, nextMessage)
                                    }
                                }
                            }
                            else -> {
                                when {
                                    chatMessage.userType == "client" -> {
                                        createOutgoingFile(chatMessage, nextMessage)
                                    }
                                    else -> createIncomingFile(chatMessage, nextMessage)
                                }
                            }
                        }
                    }
                    else -> {
                        when {
                            chatMessage.userType == "client" -> {
                                // Text containing "[answer]" is a reply. The part before the
                                // marker, with "d-" removed, is matched against the realMessageId
                                // of every message in the unfiltered input. For example,
                                // "d-42[answer]Thanks" searches for ids containing "42". Matching
                                // uses contains, and find takes the first hit in input order.
                                if (chatMessage.message?.contains("[answer]") == true) {
                                    val answer = from.find {
                                        it.realMessageId?.contains(chatMessage.message?.substringBefore("[answer]")?.replace("d-","") ?: return@find false) == true
                                    }
                                    // With no matching target the reply falls back to a plain
                                    // outgoing text, which still shows only the part after the
                                    // marker.
                                    if (answer != null) {
                                        createAnswerOutgoingText(chatMessage, answer, nextMessage)
                                    } else {
                                        createOutgoingText(chatMessage, nextMessage)
                                    }
                                } else {
                                    createOutgoingText(chatMessage, nextMessage)
                                }
                            }
                            else -> {
                                // Same reply lookup as for client messages, applied to every other
                                // userType.
                                if (chatMessage.message?.contains("[answer]") == true) {
                                    val answer = from.find {
                                        it.realMessageId?.contains(chatMessage.message?.substringBefore("[answer]")?.replace("d-","") ?: return@find false) == true
                                    }
                                    if (answer != null) {
                                        createAnswerIncomingText(chatMessage, answer, nextMessage)
                                    } else {
                                        createIncomingText(chatMessage, nextMessage)
                                    }
                                } else {
                                    createIncomingText(chatMessage, nextMessage)
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Doctor fields come from the serviceData keys photo, fio and spec. The photo may stay null,
     * while fio and spec default to an empty string.
     */
    private fun createIncomingDoctor(message: ChatMessage): ChatMessagePresModel.IncomingDoctor {
        return ChatMessagePresModel.IncomingDoctor(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            doctorImage = message.serviceData?.get("photo"),
            doctorFIO = message.serviceData?.get("fio") ?: "",
            doctorSpecialization = message.serviceData?.get("spec") ?: ""
        )
    }

    /**
     * Outgoing images decide showAuthor by userId rather than userType and map their delivery
     * status through mapStatus; file!! relies on the file branch in map.
     */
    private fun createOutgoingImage(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingImage {
        return ChatMessagePresModel.OutgoingImage(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            showAuthor = nextMessage == null || nextMessage.userId != message.userId,
            image = message.file!!.path,
            status = mapStatus(message.status),
            fileName = message.file?.name ?: ""
        )
    }

    /**
     * Unlike the other builders, incoming images lowercase the formatted date, and they show the
     * avatar only when userPhoto is non-empty.
     */
    private fun createIncomingImage(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingImage {
        return ChatMessagePresModel.IncomingImage(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it).lowercase() } ?: "",
            showAuthor = nextMessage == null || nextMessage.userType != message.userType,
            image = message.file!!.path,
            showAvatar = message.userPhoto.isNullOrEmpty().not(),
            fileName = message.file?.name ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: "")
        )
    }

    /**
     * downloadStatus and downloadedFile look up the same key: realMessageId "15" and file
     * "report.pdf" give "15_report.pdf". A non-null result marks the file DOWNLOADED. fileType
     * tests isDoc, isXls, isPdf and isDicom in that order, and the first match wins; the result is
     * UNKNOWN when none match or the file is null.
     */
    private fun createIncomingFile(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingFile {
        return ChatMessagePresModel.IncomingFile(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            showAuthor = nextMessage == null || nextMessage.userType != message.userType,
            fileName = message.file?.name ?: "",
            filePath = message.file?.path ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            showAvatar = message.userPhoto.isNullOrEmpty().not(),
            corners = MessageBackgroundCorners(20, 20, 20, 20),
            downloadStatus = if (downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}") != null) {
                DownloadStatus.DOWNLOADED
            } else DownloadStatus.NOT_DOWNLOADED,
            fileType = if (message.file == null) {
                ChatFile.FileType.UNKNOWN
            } else if (message.file!!.isDoc()) {
                ChatFile.FileType.DOC
            } else if (message.file!!.isXls()) {
                ChatFile.FileType.XLS
            } else if (message.file!!.isPdf()) {
                ChatFile.FileType.PDF
            } else if (message.file!!.isDicom()) {
                ChatFile.FileType.DICOM
            } else {
                ChatFile.FileType.UNKNOWN
            },
            downloadedFile = downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}")
        )
    }

    /**
     * Same file type and download lookup as createIncomingFile, but with a delivery status, and
     * with showAuthor compared by userId instead of userType.
     */
    private fun createOutgoingFile(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingFile {
        return ChatMessagePresModel.OutgoingFile(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            showAuthor = nextMessage == null || nextMessage.userId != message.userId,
            status = mapStatus(message.status),
            fileName = message.file?.name ?: "",
            filePath = message.file?.path ?: "",
            fileType = if (message.file == null) {
                ChatFile.FileType.UNKNOWN
            } else if (message.file!!.isDoc()) {
                ChatFile.FileType.DOC
            } else if (message.file!!.isXls()) {
                ChatFile.FileType.XLS
            } else if (message.file!!.isPdf()) {
                ChatFile.FileType.PDF
            } else if (message.file!!.isDicom()) {
                ChatFile.FileType.DICOM
            } else {
                ChatFile.FileType.UNKNOWN
            },
            corners = MessageBackgroundCorners(20, 20, 20, 20),
            downloadStatus = if (downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}") != null) {
                DownloadStatus.DOWNLOADED
            } else DownloadStatus.NOT_DOWNLOADED,
            downloadedFile = downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}")
        )
    }

    /**
     * substringAfter returns the whole string when "[answer]" is absent, so plain messages keep
     * their full text and only reply-marked ones lose the prefix.
     */
    private fun createOutgoingText(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingText {
        return ChatMessagePresModel.OutgoingText(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            text = message.message?.substringAfter("[answer]") ?: "",
            status = mapStatus(message.status),
            showAuthor = nextMessage == null || nextMessage.userType != message.userType,
            corners = MessageBackgroundCorners(20, 20, 20, 20)
        )
    }

    /**
     * answerText is the full message of the matched target, and answerAuthor joins its name and
     * formatted date with two spaces. The only call site in map passes a non-null answer.
     */
    private fun createAnswerOutgoingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.AnswerOutgoingText {
        return ChatMessagePresModel.AnswerOutgoingText(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            text = message.message?.substringAfter("[answer]") ?: "",
            status = mapStatus(message.status),
            showAuthor = nextMessage == null || nextMessage.userType != message.userType,
            corners = MessageBackgroundCorners(20, 20, 20, 20),
            answerText = answer?.message ?: "",
            answerAuthor = "${answer?.name}" + "  " +
                    "${answer?.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) }}"
        )
    }

    /**
     * Incoming text has no delivery status but shows the avatar when userPhoto is non-empty;
     * showAuthor compares userType with the neighbour.
     */
    private fun createIncomingText(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingText {
        return ChatMessagePresModel.IncomingText(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            text = message.message?.substringAfter("[answer]") ?: "",
            corners = MessageBackgroundCorners(20, 20, 20, 20),
            showAvatar = message.userPhoto.isNullOrEmpty().not(),
            showAuthor = nextMessage == null || nextMessage.userType != message.userType
        )
    }

    /**
     * Incoming counterpart of createAnswerOutgoingText: it adds showAvatar and drops the delivery
     * status, and the answer fields are built the same way.
     */
    private fun createAnswerIncomingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.AnswerIncomingText {
        return ChatMessagePresModel.AnswerIncomingText(
            id = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            owner = MessageOwnerPresModel(message.userPhoto, message.name ?: ""),
            text = message.message?.substringAfter("[answer]") ?: "",
            corners = MessageBackgroundCorners(20, 20, 20, 20),
            showAvatar = message.userPhoto.isNullOrEmpty().not(),
            showAuthor = nextMessage == null || nextMessage.userType != message.userType,
            answerText = answer?.message ?: "",
            answerAuthor = "${answer?.name}" + "  " +
                    "${answer?.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) }}"
        )
    }

    /**
     * The when expression covers every ChatMessage.Status constant with no else branch, so a new
     * constant will not compile until it is mapped here; RECEIVED is shown as SENT.
     */
    private fun mapStatus(status: ChatMessage.Status): OutgoingMessage.Status {
        return when (status) {
            ChatMessage.Status.UNKNOWN -> OutgoingMessage.Status.UNKNOWN
            ChatMessage.Status.SENDING -> OutgoingMessage.Status.SENDING
            ChatMessage.Status.RECEIVED -> OutgoingMessage.Status.SENT
            ChatMessage.Status.READ -> OutgoingMessage.Status.READ
            ChatMessage.Status.FAILED -> OutgoingMessage.Status.FAILED
        }
    }

    companion object {
        /**
         * Read only by the filter in map. A value added here also needs its own branch in map, or
         * its messages render as file or text.
         */
        private val ALLOWED_SERVICE_MESSAGES = listOf(
            "telemed-doctor-start-order",
            "telemed-patient-end-order",
            "visible-service",
            "buttonPayOrder",
            "paymentForServices",
            "reviewForServices"
        )
    }
}
