/*
 * Reads the ringing call's consultation from the service once, at construction, and either shows
 * the doctor or closes the screen right away. The three toggles only flip local flags, which are
 * read when the call is accepted. Accepting posts the call settings and then closes. The service's
 * doctor-rejection flow closes the screen at any time.
 */
package ru.velnevan.app.ui.incoming_call

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.CallFlag
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.ConsultationDetails

/**
 * The ringing call the incoming call service keeps. Microphone, camera and speaker start on, as
 * the screen's switches do.
 */
class IncomingCallViewModel(
    private val incomingCallService: IncomingCallService
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenSet = SingleLiveEvent<ScreenSet>()
    val screenSet: LiveData<ScreenSet> = _screenSet

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    /**
     * If the service read throws, it counts as no call, and the screen closes.
     */
    private val consultation: ConsultationDetails? = runCatching { incomingCallService.getConsultationCall() }.getOrNull()

    private var micEnabled = true
    private var cameraEnabled = true
    private var speakerEnabled = true

    init {
        val details = consultation
        if (details == null) {
            _screenEvents.postValue(ScreenEvent.CloseScreen)
        } else {
            val doctor = details.doctor
            // Null name parts are skipped: for example, first "A", no middle name and last "C"
            // give "A C".
            _screenState.postValue(
                ScreenState.Content(
                    IncomingCallPresModel(
                        avatar = doctor.photo,
                        fullName = listOfNotNull(doctor.firstName, doctor.middleName, doctor.lastName).joinToString(" "),
                        callType = details.specializationName
                    )
                )
            )
        }
        // The doctor hung up before an answer.
        viewModelScope.launch {
            flowHandler(incomingCallService.rejectDoctorSharedFlow, { _screenEvents.postValue(ScreenEvent.CloseScreen) })
        }
    }

    /**
     * Only stops the ringing through the service; this method posts no close event.
     */
    fun reject() {
        incomingCallService.stopIncoming()
    }

    /**
     * The camera and microphone flags go in negated, so "on" passes false; the speaker flag goes
     * in as is.
     */
    fun onAcceptCallClicked() {
        val details = consultation ?: return
        _screenSet.postValue(
            ScreenSet.Content(
                CallSettings(details.id, details.chatId, !cameraEnabled, !micEnabled, speakerEnabled, CallFlag.CALL)
            )
        )
        _screenEvents.postValue(ScreenEvent.CloseScreen)
    }

    fun toggleMicEnabled() {
        micEnabled = !micEnabled
    }

    fun toggleCameraEnabled() {
        cameraEnabled = !cameraEnabled
    }

    fun toggleSpeakerEnabled() {
        speakerEnabled = !speakerEnabled
    }
}
