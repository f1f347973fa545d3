/*
 * Collects a doctor rating and an optional comment, then sends both with the order id.
 * setRateDoctor and setText only store input, and sendReview reads that input when it is called.
 * sendReview does nothing without an order id. On success the screen is told to close and the
 * loader stays on; on failure the loader is hidden and a snackbar is shown.
 */
package ru.velnevan.app.ui.review_assistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * The rating of a service the assistant arranged: stars for the doctor and a comment.
 */
class ReviewAssistantViewModel(
    private val orderId: Long?,
    private val doctorId: String?,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _textInput = MutableLiveData<String>()
    val textInput: LiveData<String> = _textInput

    private val _showLoader = MutableLiveData(false)
    val showLoader: LiveData<Boolean> = _showLoader

    private var rateDoctor = 0

    fun setRateDoctor(rate: Int) {
        rateDoctor = rate
    }

    fun setText(text: String) = _textInput.postValue(text)

    fun sendReview() {
        val id = orderId ?: return
        _showLoader.postValue(true)
        viewModelScope.launch {
            // A blank or unset comment is sent as null rather than as text.
            flowHandler(
                userInteractor.setAssistantRate(id, doctorId ?: "", rateDoctor, _textInput.value?.takeIf { it.isNotBlank() }),
                { _screenEvent.postValue(ScreenEvent.CloseScreen) },
                {
                    _showLoader.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
