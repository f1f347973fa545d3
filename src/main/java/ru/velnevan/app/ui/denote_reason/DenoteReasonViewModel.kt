/*
 * Holds the state of the cancellation-reason sheet: the accepted reason text, whether sending is
 * allowed and whether the loader shows. checkAnswer must run before answer, because answer sends
 * only the text stored by checkAnswer. The request runs in viewModelScope. Success emits a
 * one-shot Close event, while failure hides the loader again and shows the error in a snackbar.
 */
package ru.velnevan.app.ui.denote_reason

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.orders.OrdersInteractor

class DenoteReasonViewModel(
    private val orderId: Long,
    private val ordersInteractor: OrdersInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Null until a text longer than four characters arrives; after that it holds the last such
     * text.
     */
    private var answer: String? = null

    /**
     * A single-delivery event, so Close reaches the observer once.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _buttonEnable = MutableLiveData(false)
    val buttonEnable: LiveData<Boolean> = _buttonEnable

    private val _setLoaderVisibility = MutableLiveData(false)
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    // Проверить длину ответа
    fun checkAnswer(text: String) {
        // Example: "late" (4 characters) disables the button, while "later" (5) enables it and is
        // stored as the answer.
        if (text.length > 4) {
            this.answer = text
            _buttonEnable.postValue(true)
        } else {
            _buttonEnable.postValue(false)
        }
    }

    // Отправить причину отмены
    fun answer() {
        // Posted before the request starts, so the button gives way to the loader at once.
        _setLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                flow = ordersInteractor.addCancellationReason(orderId, answer),
                onSuccess = { _screenEvent.postValue(ScreenEvent.Close) },
                onError = {
                    _setLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
