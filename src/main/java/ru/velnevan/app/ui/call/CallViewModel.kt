/*
 * Drives a video consultation call. On creation it hands the settings to the WebRTC session
 * manager, loads the doctor for the header, then watches the call's state and the consultation's
 * chat. StartCall is posted only after the doctor's details arrive. The mic, camera and speaker
 * flags start from the settings, and each toggle tells the session manager first, then updates its
 * flag. A call that ends before setEvent is called closes the screen. Failures from the details
 * load or from the call go out as an error-screen event built from cached translations.
 */
package ru.velnevan.app.ui.call

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager.CallState

/**
 * The call of the consultation in callSettings (null: nothing to call, the screen closes).
 */
class CallViewModel(
    private val callSettings: CallSettings?,
    private val webRtcSessionManager: WebRtcSessionManager,
    private val userInteractor: UserInteractor,
    private val chatInteractor: ChatInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    /**
     * true while the microphone is muted.
     */
    private val _micState = MutableLiveData(callSettings?.isMicMuted ?: false)
    val micState: LiveData<Boolean> = _micState

    /**
     * true while the camera is on.
     */
    private val _cameraState = MutableLiveData(!(callSettings?.isCamOff ?: false))
    val cameraState: LiveData<Boolean> = _cameraState

    /**
     * With no value in the settings, the speaker starts on.
     */
    private val _speakerState = MutableLiveData(callSettings?.isSpeakerOn ?: true)
    val speakerState: LiveData<Boolean> = _speakerState

    /**
     * true when the chat got a message while the call filled the screen.
     */
    private val _notificationState = MutableLiveData(false)
    val notificationState: LiveData<Boolean> = _notificationState

    /**
     * true hides the call window.
     */
    private val _showCallState = MutableLiveData<Boolean>()
    val showCallState: LiveData<Boolean> = _showCallState

    /**
     * chatOpen is read by observeChat to decide on the message dot; closedByUser is read by
     * observeCall to decide whether Ended closes the screen.
     */
    private var chatOpen = false
    private var closedByUser = false

    init {
        // Null settings close the screen at once, and no loading, call or chat watching starts.
        if (callSettings == null) {
            _screenEvents.postValue(ScreenEvent.CloseScreen)
        } else {
            // The session manager gets the settings before the details load, the call's state is
            // watched or StartCall can be posted.
            webRtcSessionManager.prepare(callSettings)
            loadDoctor(callSettings)
            observeCall()
            observeChat(callSettings.chatId)
        }
    }

    private fun loadDoctor(settings: CallSettings) {
        viewModelScope.launch {
            flowHandler(userInteractor.getConsultationDetails(settings.id), { details ->
                val doctor = details.doctor
                // The name is last, first and middle name joined by spaces, skipping nulls: "A",
                // "B" and null give "A B".
                _screenState.postValue(
                    ScreenState.Content(
                        DoctorInfoPresModel(
                            avatar = doctor.photo,
                            specialization = details.specializationName,
                            name = listOfNotNull(doctor.lastName, doctor.firstName, doctor.middleName).joinToString(" ")
                        )
                    )
                )
                // StartCall follows the Content post and is sent only on success. A failed load
                // shows the error screen and never starts the call.
                _screenEvents.postValue(ScreenEvent.StartCall)
            }, { showError(it.message) })
        }
    }

    private fun observeCall() {
        viewModelScope.launch {
            // Ended closes the screen unless setEvent came first. Error shows the error screen.
            // Other states are ignored here.
            flowHandler(webRtcSessionManager.callState, { state ->
                when (state) {
                    is CallState.Ended -> if (!closedByUser) _screenEvents.postValue(ScreenEvent.CloseScreen)
                    is CallState.Error -> showError(state.message)
                    else -> Unit
                }
            })
        }
    }

    private fun observeChat(chatId: Long) {
        // count stays null until the first list, so messages already in the chat raise no dot. A
        // first list of 5 only stores 5; a later list of 6 sets the dot unless the chat is open.
        var count: Int? = null
        viewModelScope.launch {
            flowHandler(chatInteractor.getMessages(chatId), { messages ->
                if (count != null && messages.size > (count ?: 0) && !chatOpen) _notificationState.postValue(true)
                count = messages.size
            })
        }
    }

    /**
     * Title and description come from the translation cache. A non-null message takes the place of
     * the stock description.
     */
    private fun showError(message: String?) {
        _screenEvents.postValue(
            ScreenEvent.ShowErrorScreen(
                translationInteractor.findTranslationInCache("crash.title"),
                message ?: translationInteractor.findTranslationInCache("crash.description")
            )
        )
    }

    /**
     * The user ends the call; the screen closes itself.
     */
    fun setEvent() {
        // Only keeps the coming Ended state from posting CloseScreen a second time.
        closedByUser = true
    }

    /**
     * _micState holds "muted", so the microphone is enabled with the negation. From false, muted
     * becomes true and the microphone is disabled. The direct value assignment needs the main
     * thread.
     */
    fun onToggleMuteClicked() {
        val muted = !(_micState.value ?: false)
        webRtcSessionManager.setMicrophoneEnabled(!muted)
        _micState.value = muted
    }

    fun onToggleSpeakerClicked() {
        // A missing value counts as on, so the first toggle then turns the speaker off.
        val enabled = !(_speakerState.value ?: true)
        webRtcSessionManager.setSpeakerEnabled(enabled)
        _speakerState.value = enabled
    }

    /**
     * The camera flag and the local video change together: turning the camera on resumes local
     * video, turning it off pauses it. A missing value counts as on.
     */
    fun onToggleVideoClicked() {
        val enabled = !(_cameraState.value ?: true)
        webRtcSessionManager.setCameraEnabled(enabled)
        if (enabled) webRtcSessionManager.resumeLocalVideo() else webRtcSessionManager.pauseLocalVideo()
        _cameraState.value = enabled
    }

    fun onSwitchCameraClicked() = webRtcSessionManager.switchCamera()

    /**
     * The minimized call leaves the chat in view, so new messages raise no dot then.
     */
    fun setEventChatOpen(open: Boolean) {
        // Opening the chat clears the dot, and while it stays open observeChat raises none.
        chatOpen = open
        if (open) _notificationState.value = false
    }

    /**
     * While the call window is hidden, a note tells how to come back to it.
     */
    fun snackBar(hidden: Boolean) {
        // Only hiding shows the note; showing the window again does nothing.
        if (hidden) dialogsManager.showNotification(translationInteractor.findTranslationInCache("call.press.back"))
    }
}
