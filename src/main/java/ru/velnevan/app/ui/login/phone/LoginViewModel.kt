/*
 * Drives the phone login screen. The view reports each edit through onPhoneChanged, which keeps
 * the text and the Next button state. login then sends that number and either emits LoginCode for
 * navigation on success or shows an error dialog on failure. The language label and the agreements
 * text are refreshed at start and again on every language change.
 */
package ru.velnevan.app.ui.login.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.clearPhone

/**
 * Phone entry. Next sends the number without the SMS flag, so the first code comes by a flash
 * call; the code screen asks for an SMS on resend.
 */
class LoginViewModel(
    private val phoneInteractor: PhoneInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val userSession: UserSession
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    /**
     * True while a login request runs; both outcomes set it back to false.
     */
    private val _setUiBlocked = MutableLiveData(false)
    val setUiBlocked: LiveData<Boolean> = _setUiBlocked

    private val _refreshSelectedLanguage = MutableLiveData<String?>()
    val refreshSelectedLanguage: LiveData<String?> = _refreshSelectedLanguage

    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _textAgreements = MutableLiveData<String?>()
    val textAgreements: LiveData<String?> = _textAgreements

    /**
     * The last text from the view, as typed; it is empty until the first edit.
     */
    private var phone: String = ""

    init {
        refreshTexts()
        viewModelScope.launch {
            // Keeps collecting language changes for the view model's whole life and re-reads the
            // texts each time.
            flowHandler(userSession.onLanguageChanged, { refreshTexts() })
        }
    }

    private fun refreshTexts() {
        _refreshSelectedLanguage.postValue(userSession.getSelectedLanguage())
        // Read from the translation cache only, so the value may be null until the translations
        // are cached.
        _textAgreements.postValue(translationInteractor.findTranslationInCache(KEY_AGREEMENTS))
    }

    fun onPhoneChanged(text: String, filled: Boolean) {
        phone = text
        // Next is enabled from the view's filled flag alone; the number is not checked here.
        _setNextButtonEnabled.postValue(filled)
    }

    fun login() {
        // Copied before the request so that edits made while it runs do not change the number that
        // is sent or passed on.
        val enteredPhone = phone
        _setUiBlocked.postValue(true)
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            flowHandler(
                phoneInteractor.sendPhone(enteredPhone.clearPhone(), false),
                {
                    _screenState.postValue(ScreenState.Loading(false))
                    _setUiBlocked.postValue(false)
                    // Navigation gets the phone as typed, not the cleared one, together with an
                    // empty code.
                    _screenEvent.postValue(ScreenEvent.LoginCode(enteredPhone, ""))
                },
                {
                    // In both branches loading and the UI lock are undone before the dialog
                    // appears, so the user can retry.
                    _screenState.postValue(ScreenState.Loading(false))
                    _setUiBlocked.postValue(false)
                    dialogsManager.showMessageErrorDialog(
                        it,
                        StringCodes.ERROR_REQUEST,
                        type = MetricType.SCREEN_ENTER_PHONE
                    )
                }
            )
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector(MetricType.SCREEN_ENTER_PHONE)
    }

    private companion object {
        const val KEY_AGREEMENTS = "login.agreements"
    }
}
