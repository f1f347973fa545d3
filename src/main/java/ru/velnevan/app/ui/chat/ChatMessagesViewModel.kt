/*
 * Base view model of the chat screens. A subclass sets currentChatId; from then on, text, typing
 * notices and picked files go to that chat through the chat interactor. mapItems turns server
 * messages into list rows and wires each row's taps back to this class. Answer taps set the quoted
 * message, copy taps post text, and image, payment and review taps go to hooks the subclass can
 * override. A quoted answer stays set until the next send or answerClear.
 */
package ru.velnevan.app.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.main.chat_assistant.ChatMessagesToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessageItem
import ru.velnevan.widgets.chat.ChatMessagePresModel

/**
 * What the doctor's chat and the assistant's chat share: the rows with their taps, the quoted
 * answer, sending text and files. The pickers are looked up only when the user attaches a file.
 */
abstract class ChatMessagesViewModel(
    protected val chatInteractor: ChatInteractor,
    protected val dialogsManager: DialogsManager,
    private val messagesMapper: ChatMessagesToPresModelMapper
) : ViewModel(), KoinComponent {

    private val cameraPhotoPicker: CameraPhotoPicker by inject()
    private val galleryPhotoPicker: GalleryPhotoPicker by inject()
    private val filePicker: FilePickerManager by inject()

    /**
     * The chat being shown, once known.
     */
    protected var currentChatId: Long? = null

    /**
     * The message being answered. onAnswerClicked sets it; sendMessage reads it and then clears
     * it.
     */
    private var answer: AnswerMessage? = null

    /**
     * true keeps the answer panel hidden, so the panel starts hidden.
     */
    private val _setAnswerInvisibility = MutableLiveData(true)
    val setAnswerInvisibility: LiveData<Boolean> = _setAnswerInvisibility

    private val _showAnswerMessage = MutableLiveData<AnswerMessage?>()
    val showAnswerMessage: LiveData<AnswerMessage?> = _showAnswerMessage

    private val _copyMessage = SingleLiveEvent<String>()
    val copyMessage: LiveData<String> = _copyMessage

    /**
     * A quoted message goes out as "d-<its id>[answer]<text>".
     */
    fun sendMessage(text: String) {
        // Without a chat id, or with blank text, nothing is sent and the quote stays set.
        val chatId = currentChatId ?: return
        if (text.isBlank()) return
        // For example, answering message 42 with "ok" sends "d-42[answer]ok".
        val quoted = answer?.let { "d-${it.id}[answer]$text" } ?: text
        chatInteractor.sendMessage(chatId, quoted)
        // The quote is cleared after every send, whether or not this message used it.
        answerClear()
    }

    fun onUserTyping(text: String) {
        // Empty text, as after the field is cleared, sends no typing notice.
        if (text.isNotEmpty()) currentChatId?.let { chatInteractor.sendTyping(it) }
    }

    fun answerClear() {
        answer = null
        _setAnswerInvisibility.postValue(true)
    }

    /**
     * All three attach actions hand the picked file to sendFile.
     */
    fun setItemCamera() = cameraPhotoPicker.pickPhoto(::sendFile)

    fun setItemGallery() = galleryPhotoPicker.pickGallery(::sendFile)

    fun setItemFile() = filePicker.pickFile(::sendFile)

    /**
     * Without a chat id the file is dropped. Success needs no action here; failure shows a
     * snackbar.
     */
    private fun sendFile(file: File) {
        val chatId = currentChatId ?: return
        viewModelScope.launch {
            flowHandler(chatInteractor.sendFile(chatId, file), {}, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    /**
     * Sets the quote and shows its panel; a later tap replaces the earlier quote.
     */
    protected fun onAnswerClicked(message: AnswerMessage) {
        answer = message
        _showAnswerMessage.postValue(message)
        _setAnswerInvisibility.postValue(false)
    }

    /**
     * Rows of the chat list with their taps wired up.
     */
    protected fun mapItems(messages: List<ChatMessage>): List<WidgetItem> =
        messagesMapper.map(messages).map { model ->
            when (model) {
                is ChatMessagePresModel.IncomingText -> model.apply {
                    // Incoming texts can be answered and copied; the copy tap posts the message
                    // text itself.
                    onAnswerClick = { onAnswerClicked(it.toMap()) }
                    onCopyClick = { _copyMessage.postValue(it.text) }
                }
                is ChatMessagePresModel.AnswerIncomingText -> model.apply {
                    onAnswerClick = { onAnswerClicked(it.toMap()) }
                    onCopyClick = { _copyMessage.postValue(it.text) }
                }
                is ChatMessagePresModel.IncomingImage -> model.apply {
                    // Images and files copy their file name. Outgoing images only open on tap.
                    onClick = { onImageClicked(it.imageUrl) }
                    onAnswerClick = { onAnswerClicked(it.toMap()) }
                    onCopyClick = { _copyMessage.postValue(it.fileName) }
                }
                is ChatMessagePresModel.OutgoingImage -> model.apply { onClick = { onImageClicked(it.imageUrl) } }
                is ChatMessagePresModel.IncomingFile -> model.apply {
                    onAnswerClick = { onAnswerClicked(it.toMap()) }
                    onCopyClick = { _copyMessage.postValue(it.fileName) }
                }
                is ChatMessagePresModel.PaymentButton -> model.apply { onClick = { onPaymentButtonClicked(messages) } }
                is ChatMessagePresModel.PaymentService -> model.apply { onClick = { onPaymentServiceClicked(messages) } }
                is ChatMessagePresModel.ReviewButton -> model.apply { onClick = { onReviewClicked(messages) } }
                else -> model
            }
        }.map { ChatMessageItem(it) }

    /**
     * Gets the tapped image's url; each chat decides how to show it.
     */
    protected abstract fun onImageClicked(url: String)

    /**
     * Payment and review taps get the whole message list. By default they do nothing.
     */
    protected open fun onPaymentButtonClicked(messages: List<ChatMessage>) = Unit

    protected open fun onPaymentServiceClicked(messages: List<ChatMessage>) = Unit

    protected open fun onReviewClicked(messages: List<ChatMessage>) = Unit
}
