/*
 * On creation, loads the consultation and then the consultation documents, strictly in that order,
 * and shows the doctor and time only after both succeed. The fields consultation, documents and
 * consent are shared between init and the user actions. changeConsent records the tick and works
 * out again whether confirm is shown. openChat accepts every document for the consultation before
 * posting the Chat event. With no documents there is nothing to agree to, so confirm is shown from
 * the start and openChat goes straight to the chat.
 */
package ru.velnevan.app.ui.consultation_started

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * The doctor has started the consultation. The chat opens once the user agrees to the
 * consultation's documents, which are then accepted for the order.
 */
class ConsultationStartedViewModel(
    private val orderId: Long?,
    private val userInteractor: UserInteractor,
    private val documentInteractor: DocumentInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Whether the confirm button may be pressed.
     */
    private val _showAcceptConfirm = MutableLiveData(false)
    val showAcceptConfirm: LiveData<Boolean> = _showAcceptConfirm

    /**
     * Mirrors the consent tick for the checkbox.
     */
    private val _toggleAcceptAgreements = MutableLiveData(false)
    val toggleAcceptAgreements: LiveData<Boolean> = _toggleAcceptAgreements

    private var consultation: ConsultationDetails? = null
    /**
     * Empty until loaded; an empty list means nothing needs accepting.
     */
    private var documents: List<DocumentShortInfo> = emptyList()
    /**
     * The user's tick; openChat requires it whenever documents exist.
     */
    private var consent = false

    init {
        orderId?.let { id ->
            viewModelScope.launch {
                // A failure shows a snackbar and leaves consultation null, so the next line ends
                // the load with the screen still in Loading.
                flowHandler(userInteractor.getConsultationDetails(id), { consultation = it }, { dialogsManager.showThrowableSnackbar(it) })
                val details = consultation ?: return@launch
                // Tells a successful empty list apart from a failed request, since documents is
                // empty in both cases.
                var loaded = false
                // getDocumentsForConsultation is called with null, not with the order id.
                flowHandler(documentInteractor.getDocumentsForConsultation(null), { documents = it; loaded = true }, { dialogsManager.showThrowableSnackbar(it) })
                if (!loaded) return@launch
                // Mapped only to reuse the details screen's avatar, doctor text and time.
                val model = ConsultationDetailsToPresModelMapper().map(details)
                // Confirm starts visible only when there is nothing to accept.
                _showAcceptConfirm.postValue(documents.isEmpty())
                _screenState.postValue(
                    ScreenState.Content(
                        ConsultationPresModel(
                            userIdsAccepted = documents.isEmpty(),
                            doctor = ConsultationPresModel.Doctor(model.doctor.avatar, "${model.doctor.specializationAndExp}\n${model.doctor.name}"),
                            consultationTime = model.consultationTime
                        )
                    )
                )
            }
        }
    }

    fun changeConsent(value: Boolean) {
        consent = value
        _toggleAcceptAgreements.postValue(value)
        // Visible when consent is given or no documents exist; for example, unticking with two
        // documents hides it.
        _showAcceptConfirm.postValue(value || documents.isEmpty())
    }

    fun showAgreements() {
        // Only the first document is opened; a missing title becomes an empty string.
        documents.firstOrNull()?.let { _screenEvent.postValue(ScreenEvent.DocumentDetails(it.id, it.title ?: "")) }
    }

    fun openChat() {
        val details = consultation ?: return
        // Documents without consent block the chat, and the call returns silently.
        if (documents.isNotEmpty() && !consent) return
        viewModelScope.launch {
            // A false result or an error from any document clears this, but the loop still tries
            // the rest.
            var allAccepted = true
            documents.forEach { document ->
                flowHandler(documentInteractor.acceptDocument(document.id, details.id), { if (!it) allAccepted = false }, { allAccepted = false; dialogsManager.showThrowableSnackbar(it) })
            }
            // The chat opens only if every acceptance returned true.
            if (allAccepted) _screenEvent.postValue(ScreenEvent.Chat(details.chatId, details.id))
        }
    }
}
