/*
 * Drives a phone sign-in screen where the user enters a four-digit confirmation code, with a
 * countdown before a new code can be requested. Typing four digits calls sendCode; on success the
 * returned tokens are stored, profile fields are fetched to decide registration, and a NavigateUp
 * event is posted. Resending restarts the timer and switches the screen to SMS mode once, using
 * the inputChange and isSmsCode flags, which also choose the analytics keys. All UI state goes out
 * through LiveData, and one-shot navigation goes through a SingleLiveEvent.
 */
package ru.velnevan.app.ui.login.code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.app.ui.registration.isRegistrationComplete
import ru.velnevan.utils.clearPhone
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.timer.Timer

/**
 * Takes the phone being confirmed and an optional preset code that onPhoneClicked can fill in.
 */
@Suppress("MagicNumber")
class LoginCodeViewModel(
    private val phone: String,
    private val code: String? = null,
    private val phoneInteractor: PhoneInteractor,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val userSession: UserSession,
    translationInteractor: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor,
    private val timer: Timer,
    private val userInteractor: UserInteractor
) : ViewModel() {

    /**
     * Set only by changeTextScreen and never reset; it chooses between the SMS and non-SMS
     * analytics keys for success and error.
     */
    private var isSmsCode = false

    /**
     * The screen starts as Loading(true), and init posts Loading(false) after the countdown has
     * started.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading(true))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents = _screenEvents.asLiveData()

    private val _toolbarTitle = MutableLiveData("")
    val toolbarTitle: LiveData<String> = _toolbarTitle

    private val _setCode = MutableLiveData("")
    val setCode: LiveData<String> = _setCode

    private val _textColor = MutableLiveData(0)
    val textColor: LiveData<Int> = _textColor

    private val _refreshTime = MutableLiveData("")
    val refreshTime: LiveData<String> = _refreshTime

    private val _setSendCodeLoaderVisibility = MutableLiveData<Boolean>()
    val setSendCodeLoaderVisibility: LiveData<Boolean> = _setSendCodeLoaderVisibility

    /**
     * True until the first changeTextScreen call, so the switch to SMS mode happens at most once;
     * its negation is sent with ButtonVisibility when the countdown ends.
     */
    private var inputChange = true

    /**
     * Both texts are read from the translation cache once, at construction, and reused whenever
     * SMS mode is entered.
     */
    private val title = translationInteractor.findTranslationInCache("confirmcode.enter.code.sms")
    private val resentCodeText = translationInteractor.findTranslationInCache("confirmcode.resendcode")
    private val codeMaxLength = 4

    init {
        _toolbarTitle.postValue(phone)
        startCountDownResendCodePossibility()
        _screenState.postValue(ScreenState.Loading(false))

        // The switch to SMS mode runs at start only when the KAZ flavor value equals "doc".
        if (listOf(FlavorConfig.KAZ.value).contains("doc")) {
            changeTextScreen()
        }
    }

    fun onPhoneClicked() {
        if (code != null) {
            _setCode.postValue(code)
        }
    }

    /**
     * Only an exact length of four sends the code, so three or five characters do nothing.
     */
    fun onCodeChanged(code: String) {
        if (code.length == codeMaxLength) sendCode(code)
    }

    /**
     * Restarts the countdown before the request and clears the entered code; the second argument
     * to sendPhone is true here.
     */
    fun resendCode() {
        startCountDownResendCodePossibility()
        changeTextScreen()

        viewModelScope.launch {
            flowHandler(
                this,
                phoneInteractor.sendPhone(phone.clearPhone(), true),
                { if (isSmsCode) AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_SEND_SMS_AGAIN.value, "-") },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    private fun changeTextScreen() {
        // Clears the code on every call, even when the screen is already in SMS mode.
        _setCode.postValue("")

        if (inputChange) {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_GET_CODE_BY_SMS.value, "-")
            _screenState.postValue(ScreenState.TextChange(title, resentCodeText))
            inputChange = false
            isSmsCode = true

            _setSendCodeLoaderVisibility.postValue(false)
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    private fun sendCode(code: String) {
        // Content(true) is posted before the request; only the error paths post Content(false).
        _screenState.postValue(ScreenState.Content(true))

        viewModelScope.launch {
            flowHandler(
                this,
                phoneInteractor.sendCode(phone.clearPhone(), code),
                {
                    checkCodeSendTrackEvent()
                    checkUserRegister(it)
                },
                {
                    _screenState.postValue(ScreenState.Content(false))
                    // The exception message is parsed as an error response. When that yields no
                    // message, the raw exception message is shown instead.
                    val response = it.message.toString().toErrorResponse()
                    val message = response?.data?.error?.message ?: it.message.toString()

                    // Only this server error code tints the text: the palette's ACCENT2 colour if
                    // present, otherwise the fallback colour literal.
                    if (response?.data?.error?.code == ERROR_CODE_WRONG_CODE) {
                        val customColor = themeRepository.findColor(ColorCodes.ACCENT2)
                        _textColor.postValue(customColor ?: "#FF3C41".parseColor())
                    }

                    dialogsManager.showMessageErrorSnackbar(message)
                    trackErrorSendCode(message)
                }
            )
        }
    }

    private fun checkUserRegister(data: AuthData) {
        // Tokens are saved only when both are present. Otherwise the profile is still fetched
        // without saving anything.
        if (data.accessToken != null && data.refreshToken != null) {
            userSession.saveAuthorizationData(data.accessToken ?: "", data.refreshToken ?: "", false)
        }
        // The user counts as registered once the server holds every required profile field.
        viewModelScope.launch {
            flowHandler(
                userInteractor.getProfileFields(),
                { fields ->
                    val registered = fields.isRegistrationComplete()
                    // The flag is stored either way, but the login flow emits only for a
                    // registered user. NavigateUp is posted in both cases.
                    userSession.saveUserRegistered(registered)
                    if (registered) viewModelScope.launch { userSession.onUserLoggedMutableSharedFlow.emit(Unit) }
                    _screenEvents.postValue(ScreenEvent.NavigateUp(phone))
                },
                {
                    // A failed profile fetch leaves the user on this screen with the loading state
                    // turned off.
                    _screenState.postValue(ScreenState.Content(false))
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun checkCodeSendTrackEvent() {
        // Counts a successful code as SMS-based only after the screen has switched to SMS mode.
        if (isSmsCode) {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_SUCCESSFUL_CODE_BY_SMS.value, "-")
        } else {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_SUCCESSFUL_PHONE.value, "-")
        }
    }

    private fun trackErrorSendCode(text: String) {
        if (isSmsCode) {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_ERROR_SMS.value, text)
        } else {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_CODE.value, MetricType.KEY_ERROR_FLASHCALL.value, text)
        }
    }

    private fun startCountDownResendCodePossibility() {
        // Aborting first keeps a resend from leaving two countdowns running.
        timer.abort()

        // Runs for 15 s with 1 s ticks. Each tick hides the resend button and shows the remaining
        // whole seconds, so 9000 ms becomes "00:09".
        timer.init(
            msInFuture = 15000L,
            countDownInterval = 1000,
            onFinish = {
                _screenState.postValue(ScreenState.ButtonVisibility(true, !inputChange))
            },
            onTick = { ms ->
                val time = "00:" + (ms / 1000).toString().padStart(2, '0')
                _refreshTime.postValue(time)
                _screenState.postValue(ScreenState.ButtonVisibility(false, true))
            }
        )
        timer.start()
    }

    override fun onCleared() {
        // Stops the countdown when the ViewModel is cleared.
        timer.abort()
    }

    companion object {
        /**
         * Compared with the error code from the parsed error response in sendCode.
         */
        private const val ERROR_CODE_WRONG_CODE = 312
    }
}
