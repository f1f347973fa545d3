/*
 * Keeps the typed PIN as a string of digits and turns it into one dot flag per position. When the
 * fourth digit arrives, it asks PinCodeManager to check the PIN and posts NextStep, or clears the
 * PIN and posts WrongPinCode.
 */
package ru.velnevan.app.ui.pin.enter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.ui.pin.create.ScreenState
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.managers.pin_code.PinCodeManager

/**
 * Checks the PIN once four digits are entered; a wrong PIN is cleared for a new try.
 */
class EnterPinCodeViewModel(
    private val pinCodeManager: PinCodeManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    private var pinCode: String = ""

    init {
        refreshDots()
    }

    fun onNumberInput(number: Int) {
        // Digits past the fourth are ignored, so each full entry is checked only once.
        if (pinCode.length < PIN_CODE_LENGTH) {
            pinCode += number
            refreshDots()
            if (pinCode.length == PIN_CODE_LENGTH) {
                if (pinCodeManager.checkPinCode(pinCode)) {
                    _screenEvent.postValue(ScreenEvent.NextStep)
                } else {
                    // The PIN is cleared before the event is posted, so the dots are empty for the
                    // next try.
                    pinCode = ""
                    refreshDots()
                    _screenEvent.postValue(ScreenEvent.WrongPinCode)
                }
            }
        }
    }

    fun onDeleteClicked() {
        if (pinCode.isNotEmpty()) {
            pinCode = pinCode.dropLast(1)
            refreshDots()
        }
    }

    private fun refreshDots() {
        // For example, pinCode "12" gives [true, true, false, false].
        _screenState.postValue(ScreenState.Content((0 until PIN_CODE_LENGTH).map { it < pinCode.length }))
    }

    private companion object {
        const val PIN_CODE_LENGTH = 4
    }
}
