/*
 * Loads the recommendation for the finished session on creation, shows its texts through the
 * mapper, and picks the button set and a translation-key label from the result type. The button
 * handlers then act on the stored result. nextScreen either asks to confirm a duty order for the
 * current medcard or narrows the clinic filter to the specialization. Chat and notes switch the
 * main screen's menu and close this screen. Contact requests go through sendContact with the
 * loader shown. If loading fails, the state becomes Error and only refresh is offered.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result
import ru.velnevan.data.api.network.models.ResultType
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

/**
 * The symptom checker's advice for the finished session: see a doctor of the specialization,
 * book a duty consultation, or call an ambulance; without advice the insurer is asked to get in
 * touch. Button texts are translation keys.
 */
class ResultViewModel(
    private val answer: Answer,
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val mainScreenNavigateManager: MainScreenNavigateManager,
    private val medcardsManager: MedcardsManager,
    private val clinicFilterManager: ClinicFilterManager,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val resultToPresModelMapper: ResultToPresModelMapper
) : ViewModel() {

    /**
     * Set only by a successful load; until then nextScreen does nothing.
     */
    private var result: Result? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _eventScreen = SingleLiveEvent<EventScreen>()
    val eventScreen: LiveData<EventScreen> = _eventScreen
    private val _buttonVisible = MutableLiveData<ButtonVisible?>()
    val buttonVisible: LiveData<ButtonVisible?> = _buttonVisible
    private val _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String> = _buttonText
    private val _buttonTextContacts = MutableLiveData<String>()
    val buttonTextContacts: LiveData<String> = _buttonTextContacts
    /**
     * Starts as true because init begins loading at once.
     */
    private val _loaderVisible = MutableLiveData(true)
    val loaderVisible: LiveData<Boolean> = _loaderVisible

    init {
        loadResult()
    }

    private fun loadResult() {
        // Without a session id nothing loads, and the loader stays on.
        val sessionId = answer.sessionId ?: return
        viewModelScope.launch {
            flowHandler(symptomCheckerInteractor.getRecommendations(sessionId), {
                result = it
                _screenState.postValue(ScreenState.Content(resultToPresModelMapper.map(it)))
                when (it.type) {
                    ResultType.AMBULANCE -> {
                        // Ambulance and contacts labels go to buttonTextContacts, while duty and
                        // doctor labels go to buttonText.
                        _buttonTextContacts.postValue("symptom.checker.button.ambulance")
                        _buttonVisible.postValue(ButtonVisible.AMBULANCE)
                    }
                    ResultType.DUTY, ResultType.DOCTOR -> {
                        // For example, a DUTY result posts "symptom.checker.button.duty" with
                        // SIGN; a DOCTOR result posts the doctor key with the same SIGN button.
                        _buttonText.postValue(if (it.type == ResultType.DUTY) "symptom.checker.button.duty" else "symptom.checker.button.doctor")
                        _buttonVisible.postValue(ButtonVisible.SIGN)
                    }
                    // A result with no type offers asking the insurer to get in touch.
                    null -> {
                        _buttonTextContacts.postValue("symptom.checker.button.contacts")
                        _buttonVisible.postValue(ButtonVisible.CONTACTS)
                    }
                }
                _loaderVisible.postValue(false)
            }, {
                _screenState.postValue(ScreenState.Error)
                // After a failed load, starting over is the only button offered.
                _buttonVisible.postValue(ButtonVisible.REFRESH)
                _loaderVisible.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * Starts the questionnaire over.
     */
    fun refresh() {
        viewModelScope.launch { symptomCheckerInteractor.onAnswerSharedFlow.emit(null) }
    }

    fun nextScreen() {
        val result = result ?: return
        // A result without a specialization leads nowhere, so the button does nothing.
        val specializationId = result.specializationId ?: return
        if (result.type == ResultType.DUTY) {
            // A duty order names the medcard marked current; its id is null when no medcard is
            // marked current.
            _eventScreen.postValue(EventScreen.ConfirmCreateOrder(medcardsManager.getMedcards().firstOrNull { it.current }?.id, specializationId))
        } else {
            // Other filter settings are reset first, so only the recommended specialization
            // narrows the clinic search.
            clinicFilterManager.resetAllSettings()
            clinicFilterManager.filterSettings.specializationId = specializationId
            _eventScreen.postValue(EventScreen.SpecializationScreen)
        }
    }

    fun chatScreen() {
        mainScreenNavigateManager.openMenu(Menu.CHAT, true)
        _eventScreen.postValue(EventScreen.CloseScreen)
    }

    fun myNotesScreen() {
        mainScreenNavigateManager.openMenu(Menu.RECORDS, true)
        _eventScreen.postValue(EventScreen.CloseScreen)
    }

    fun callAmbulance() {
        // Ambulance requests open the success popup, while feedback requests show a translated
        // notice and close the screen.
        sendContact { _eventScreen.postValue(EventScreen.AmbulanceSuccess) }
    }

    fun requestFeedback() {
        sendContact {
            dialogsManager.showNotification(translationInteractor.findTranslationInCache("symptom.checker.contacts.sent"))
            _eventScreen.postValue(EventScreen.CloseScreen)
        }
    }

    /**
     * Gives the user's contacts to the insurer for this session.
     */
    private fun sendContact(onSent: () -> Unit) {
        val sessionId = answer.sessionId ?: return
        // The loader shows during the request and is hidden on either outcome before the callback
        // or snackbar.
        _loaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(symptomCheckerInteractor.sendContactToInsurance(sessionId), {
                _loaderVisible.postValue(false)
                onSent()
            }, {
                _loaderVisible.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
