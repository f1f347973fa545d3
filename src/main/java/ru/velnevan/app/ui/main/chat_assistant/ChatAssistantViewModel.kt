/*
 * Loads the assistant's chat, then follows its messages, building on ChatMessagesViewModel for the
 * chat id, the message mapping and the row callbacks. The assistant call sets orderId and
 * currentChatId. The message stream runs only once a chat id is known and posts Content again on
 * each emission. Row taps become ScreenEvents, with ids read from the chat's service rows.
 */
package ru.velnevan.app.ui.main.chat_assistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.chat.ChatMessagesViewModel
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.chat.ChatInteractor

/**
 * The chat with the assistant. Payment and review rows of the chat carry the order id (and the
 * doctor id for a review) in their serviceData; without one the assistant's own order is meant.
 */
class ChatAssistantViewModel(
    private val assistantInteractor: AssistantInteractor,
    chatInteractor: ChatInteractor,
    dialogsManager: DialogsManager,
    messagesMapper: ChatMessagesToPresModelMapper
) : ChatMessagesViewModel(chatInteractor, dialogsManager, messagesMapper) {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _showChatMessages = MutableLiveData<Boolean>()
    val showChatMessages: LiveData<Boolean> = _showChatMessages

    private var orderId: Long? = null
    private var messagesJob: Job? = null

    init {
        loadedChatData()
    }

    fun loadedChatData() {
        _screenState.postValue(ScreenState.Loading)
        // Cancels an earlier load so that its message stream stops posting into the same state.
        messagesJob?.cancel()
        messagesJob = viewModelScope.launch {
            flowHandler(assistantInteractor.getChatAssistant(), { chat ->
                orderId = chat.orderId
                // currentChatId belongs to the base class; it is read below and by showFiles.
                currentChatId = chat.chatId
            }, { _screenState.postValue(ScreenState.Error) })
            // Reached after the assistant flow is handled; if no chat id is known, nothing more
            // loads.
            val chatId = currentChatId ?: return@launch
            // Local to this load, so TextInput is posted once per load, on the first batch of
            // messages.
            var shown = false
            flowHandler(chatInteractor.getMessages(chatId), { messages ->
                _screenState.postValue(ScreenState.Content(mapItems(messages)))
                if (!shown) _screenEvent.postValue(ScreenEvent.TextInput)
                shown = true
            }, { _screenState.postValue(ScreenState.Error) })
        }
    }

    fun showFiles() {
        currentChatId?.let { _screenEvent.postValue(ScreenEvent.Files(it)) }
    }

    override fun onImageClicked(url: String) {
        _screenEvent.postValue(ScreenEvent.WatchImage(url))
    }

    override fun onPaymentButtonClicked(messages: List<ChatMessage>) {
        // The order id comes from the latest pay-button row, else from the assistant's own order,
        // else it is null.
        _screenEvent.postValue(ScreenEvent.SelectBankCard(serviceValue(messages, "buttonPayOrder", "orderId") ?: orderId?.toString()))
    }

    override fun onPaymentServiceClicked(messages: List<ChatMessage>) {
        _screenEvent.postValue(ScreenEvent.PaymentService(serviceValue(messages, "paymentForServices", "orderId") ?: orderId?.toString()))
    }

    override fun onReviewClicked(messages: List<ChatMessage>) {
        // If the latest review row has orderId "42", the result is 42. A missing or non-numeric
        // value falls back to the assistant's order, and with neither no event is posted. A
        // missing doctorId becomes an empty string.
        val reviewOrderId = serviceValue(messages, "reviewForServices", "orderId")?.toLongOrNull() ?: orderId ?: return
        _screenEvent.postValue(ScreenEvent.ReviewService(reviewOrderId, serviceValue(messages, "reviewForServices", "doctorId") ?: ""))
    }

    /**
     * A value of the latest service row of the kind.
     */
    private fun serviceValue(messages: List<ChatMessage>, serviceMessage: String, key: String): String? =
        messages.lastOrNull { it.serviceMessage == serviceMessage }?.serviceData?.get(key)
}
