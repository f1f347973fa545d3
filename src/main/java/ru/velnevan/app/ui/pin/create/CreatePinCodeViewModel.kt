/*
 * Holds the PIN being typed and turns each change into four filled-or-empty dot flags. Once four
 * digits are entered, it saves the PIN, marks the session authorized, shows loading, and loads
 * banners and chat availability together. Success emits NextStep, while failure shows a snackbar
 * and clears the input.
 */
package ru.velnevan.app.ui.pin.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.coroutine.io
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager

class CreatePinCodeViewModel(
    private val pinCodeManager: PinCodeManager,
    private val resalesInteractor: ResalesInteractor,
    private val assistantInteractor: AssistantInteractor,
    private val dialogsManager: DialogsManager,
    val userSession: UserSession
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Holds only digits, at most PIN_CODE_LENGTH of them. It lives in the ViewModel, so it
     * survives configuration changes.
     */
    private var pinCode: String = ""

    /**
     * Publishes four empty dots at once, replacing the initial Loading state.
     */
    init {
        refreshDots()
    }

    fun onNumberInput(number: Int) {
        // Input past four digits is ignored, so taps during loading do nothing.
        if (pinCode.length < PIN_CODE_LENGTH) {
            // Appends the digit as text, so "12" plus 3 gives "123".
            pinCode += number
            refreshDots()
            if (pinCode.length == PIN_CODE_LENGTH) {
                pinCodeManager.createPinCode(pinCode)
                userSession.saveUserAuthorized()
                // postValue keeps only the latest pending value, so the Content just posted by
                // refreshDots may never reach the screen before this Loading.
                _screenState.postValue(ScreenState.Loading)
                loadedData()
            }
        }
    }

    private fun loadedData() {
        viewModelScope.launch {
            io { preloadInBackground(viewModel = this@CreatePinCodeViewModel) }

            // combine emits only after both flows have produced a value. The banners value is
            // discarded and only the chat flag is stored.
            val flow = combine(
                resalesInteractor.getResalesBanners(),
                assistantInteractor.getIsChatAssistantAvailable()
            ) { _, isChatPresent ->
                userSession.setChatAvailable(isChatPresent.allowed)
            }

            // The first callback runs on success. The second receives the error and resets the
            // input so the user can type again.
            flowHandler(this, flow, {
                _screenEvent.postValue(ScreenEvent.NextStep)
            }, {
                dialogsManager.showThrowableSnackbar(it)
                pinCode = ""
                refreshDots()
            })
        }
    }

    fun onDeleteClicked() {
        if (pinCode.isNotEmpty()) {
            pinCode = pinCode.dropLast(1)
            refreshDots()
        }
    }

    private fun refreshDots() {
        // There is one flag per position, true where a digit was entered, so "12" gives [true,
        // true, false, false].
        _screenState.postValue(ScreenState.Content((0 until PIN_CODE_LENGTH).map { it < pinCode.length }))
    }

    companion object {
        private const val PIN_CODE_LENGTH = 4
    }
}
