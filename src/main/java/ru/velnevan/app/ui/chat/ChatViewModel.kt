/*
 * Runs the doctor's chat of one consultation. When the consultation id is positive, initChat first
 * loads the consultation so that the header, ending mark, input controls, channel choice and
 * cancel row know its status; only then does the message stream start. Without such an id only the
 * messages load. Each message list is remapped into rows by the shared base mapping; a NEW
 * consultation that may be closed also gets a cancel row on top. Typing notices for this chat show
 * in the header for three seconds after the latest one, and payment taps post an event with the
 * consultation id.
 */
package ru.velnevan.app.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.confirm_create_order.CommunicationMapper
import ru.velnevan.app.ui.main.chat_assistant.ChatMessagesToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.ChatMessageItem
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.ChatStatus
import ru.velnevan.widgets.choice_communication.CommunicationItem

/**
 * The chat with the doctor of a consultation. Writing is open while the consultation is going on;
 * afterwards the chat is history with a closing mark.
 */
class ChatViewModel(
    private val chatId: Long?,
    private val consultationId: Long?,
    private val secondOpinion: Boolean,
    chatInteractor: ChatInteractor,
    dialogsManager: DialogsManager,
    messagesMapper: ChatMessagesToPresModelMapper,
    private val userInteractor: UserInteractor,
    private val translationInteractor: TranslationInteractor,
    private val communicationInteractor: CommunicationInteractor,
    private val communicationMapper: CommunicationMapper
) : ChatMessagesViewModel(chatInteractor, dialogsManager, messagesMapper) {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshToolbarTitle = MutableLiveData<String>()
    val refreshToolbarTitle: LiveData<String> = _refreshToolbarTitle

    private val _refreshOpponentStatusView = MutableLiveData<ChatStatus>()
    val refreshOpponentStatusView: LiveData<ChatStatus> = _refreshOpponentStatusView

    /**
     * true while the loader stands in for the inputs; it is lowered once the first message list
     * arrives.
     */
    private val _setLoadInputsLoaderVisibility = MutableLiveData<Boolean>()
    val setLoadInputsLoaderVisibility: LiveData<Boolean> = _setLoadInputsLoaderVisibility

    private val _setMenuVisibility = MutableLiveData<Boolean>()
    val setMenuVisibility: LiveData<Boolean> = _setMenuVisibility

    /**
     * The translated closing mark of a finished chat, or an empty string while the chat is open.
     */
    private val _setEndingMark = MutableLiveData<String>()
    val setEndingMark: LiveData<String> = _setEndingMark

    private val _setInputControlsVisibility = MutableLiveData<Boolean>()
    val setInputControlsVisibility: LiveData<Boolean> = _setInputControlsVisibility

    private val _showInputControls = MutableLiveData<Boolean>()
    val showInputControls: LiveData<Boolean> = _showInputControls

    private val _choiceCommunications = MutableLiveData<List<WidgetItem>>()
    val choiceCommunications: LiveData<List<WidgetItem>> = _choiceCommunications

    private val _changeCommunications = MutableLiveData<List<WidgetItem>>()
    val changeCommunications: LiveData<List<WidgetItem>> = _changeCommunications

    /**
     * The text naming the chosen channel, paired with true to show it.
     */
    private val _changeTitleInfo = MutableLiveData<Pair<String, Boolean>>()
    val changeTitleInfo: LiveData<Pair<String, Boolean>> = _changeTitleInfo

    private val _showChoiceCommunicationsInfo = MutableLiveData(false)
    val showChoiceCommunicationsInfo: LiveData<Boolean> = _showChoiceCommunicationsInfo

    /**
     * Set once the details arrive. withCancelButton and the typing status read it; before then,
     * neither has it.
     */
    private var consultation: ConsultationDetails? = null
    private var communications: List<Communication> = emptyList()
    /**
     * messagesJob keeps one message stream at a time. typingJob is the pending hide of the typing
     * mark.
     */
    private var messagesJob: Job? = null
    private var typingJob: Job? = null

    init {
        // The base class needs the chat id before any send or typing call.
        currentChatId = chatId
        initChat()
        observeTyping()
    }

    /**
     * Also serves as the retry: it resets to Loading and raises the input loader before reloading.
     */
    fun initChat() {
        _screenState.postValue(ScreenState.Loading)
        _setLoadInputsLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // A zero or negative id counts as none, and then the messages load without details.
            val id = consultationId?.takeIf { it > 0 }
            if (id == null) {
                loadMessages()
                return@launch
            }
            // Messages load only after the details, so the first list already has or lacks its
            // cancel row. If the details fail, the screen shows Error and no messages load.
            flowHandler(userInteractor.getConsultationDetails(id), { details ->
                consultation = details
                showConsultation(details)
                loadMessages()
            }, { _screenState.postValue(ScreenState.Error) })
        }
    }

    private fun showConsultation(details: ConsultationDetails) {
        val doctor = details.doctor
        // The header title is last and first name. With both null it falls back to the
        // specialization: null, null and "Cardiology" give "Cardiology".
        _refreshToolbarTitle.postValue(
            listOfNotNull(doctor.lastName, doctor.firstName).joinToString(" ").ifEmpty { details.specializationName }
        )
        _refreshOpponentStatusView.postValue(ChatStatus(details.specializationName, null, false))
        // A status in this list closes writing and picks the key for the mark. Any other status
        // keeps the chat open with an empty mark.
        val endingKey = when (details.status) {
            ConsultationStatus.ENDED -> "consultation.type.online.description.ended"
            ConsultationStatus.FILLED -> "consultation.type.online.description.filled"
            ConsultationStatus.CANCELED -> "consultation.type.online.description.canceled"
            ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> "consultation.type.online.description.completed.unsuccessfully"
            else -> null
        }
        _setEndingMark.postValue(endingKey?.let { translationInteractor.findTranslationInCache(it) } ?: "")
        // An open chat's input shows with the loader's swap once the chat's session exists.
        if (endingKey != null) _setInputControlsVisibility.postValue(false)
        _showInputControls.postValue(endingKey == null)
        // The channel choice shows only before the consultation starts, when no channel is set yet
        // and it is not a second opinion.
        val beforeStart = details.status == ConsultationStatus.NEW || details.status == ConsultationStatus.WAITING
        if (details.channel == null && beforeStart && !secondOpinion) loadCommunications()
    }

    /**
     * A consultation not yet started and with no channel offers the server's channels above the
     * chat.
     */
    private fun loadCommunications() {
        viewModelScope.launch {
            flowHandler(communicationInteractor.getCommunication(), {
                // The list is kept so that later choices can be remapped with their mark. The
                // first mapping passes no selection.
                communications = it
                _choiceCommunications.postValue(mapCommunications(null))
                _showChoiceCommunicationsInfo.postValue(true)
            })
        }
    }

    private fun mapCommunications(selected: CommunicationType?): List<WidgetItem> =
        communications.mapIndexed { index, item ->
            CommunicationItem(communicationMapper.map(item, index, item.type == selected).apply {
                onClick = { postChoice(item) }
            })
        }

    /**
     * The tapped channel is sent for the order; once the server keeps it, it is marked and named
     * above the chat. Another tap changes it again.
     */
    private fun postChoice(choice: Communication) {
        // Without a consultation id the tap does nothing.
        val id = consultationId ?: return
        viewModelScope.launch {
            flowHandler(communicationInteractor.postCommunication(id, choice.type), {
                // The mark moves only after the server accepts. A failure keeps the old mark and
                // shows a snackbar.
                _changeCommunications.postValue(mapCommunications(choice.type))
                val selected = translationInteractor.findTranslationInCache("chat.communication.selected")
                // For example, the title "Video" gives the cached selected text, a space and
                // "video", paired with true.
                _changeTitleInfo.postValue("$selected ${choice.title?.lowercase().orEmpty()}" to true)
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    private fun loadMessages() {
        // A missing chat id is an error for the whole screen.
        val id = chatId ?: return _screenState.postValue(ScreenState.Error)
        // Cancelling the previous stream keeps a retry from running two collectors that both post
        // Content.
        messagesJob?.cancel()
        messagesJob = viewModelScope.launch {
            flowHandler(chatInteractor.getMessages(id), { messages ->
                _screenState.postValue(ScreenState.Content(withCancelButton(mapItems(messages))))
                _setLoadInputsLoaderVisibility.postValue(false)
            }, { _screenState.postValue(ScreenState.Error) })
        }
    }

    /**
     * A consultation not yet started may be cancelled from the chat, unless it is a duty one or
     * marked as not closable.
     */
    private fun withCancelButton(items: List<WidgetItem>): List<WidgetItem> {
        // With the details still missing, as when there is no consultation id, no cancel row is
        // added.
        val details = consultation ?: return items
        if (details.status != ConsultationStatus.NEW || details.canNotClosed || details.isDuty || secondOpinion) return items
        val cancel = ChatMessagePresModel.CancelButton().apply {
            onClick = { _screenEvent.postValue(ScreenEvent.ConsultationCancel) }
        }
        // The cancel row goes before all message rows.
        return listOf(ChatMessageItem(cancel)) + items
    }

    /**
     * The opponent's typing shows for a few seconds after each notice.
     */
    private fun observeTyping() {
        viewModelScope.launch {
            // Notices for other chats are ignored. The typing status reuses the specialization,
            // which is null before the details load.
            flowHandler(chatInteractor.opponentTyping, { typingChatId ->
                if (typingChatId != chatId) return@flowHandler
                val status = consultation?.specializationName
                _refreshOpponentStatusView.postValue(ChatStatus(status, null, true))
                // Each notice restarts the three-second hide: notices at 0 s and 2 s hide the mark
                // at 5 s.
                typingJob?.cancel()
                typingJob = viewModelScope.launch {
                    delay(TYPING_SHOWN_MS)
                    _refreshOpponentStatusView.postValue(ChatStatus(status, null, false))
                }
            })
        }
    }

    /**
     * Images open through the WatchImage event with their url.
     */
    override fun onImageClicked(url: String) {
        _screenEvent.postValue(ScreenEvent.WatchImage(url))
    }

    override fun onPaymentButtonClicked(messages: List<ChatMessage>) = payment()

    override fun onPaymentServiceClicked(messages: List<ChatMessage>) = payment()

    /**
     * Both payment taps post the consultation id as text; without an id nothing happens.
     */
    private fun payment() {
        consultationId?.let { _screenEvent.postValue(ScreenEvent.PaymentService(it.toString())) }
    }

    companion object {
        /**
         * How long, in milliseconds, the typing mark stays after the latest notice.
         */
        private const val TYPING_SHOWN_MS = 3000L
    }
}
