/*
 * Collects two star ratings and an optional comment from the rating popup, then sends them in one
 * review request when saveAndTrack is called. The ratings live in plain fields and the text in
 * textInput. On success, an analytics event carrying the doctor rating is tracked and the popup is
 * asked to close. On failure, the loader is hidden and the error is shown.
 */
package ru.velnevan.app.ui.consultation_evaluation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * The rating of a finished consultation: the connection, the doctor and a comment.
 */
class EvaluationViewModel(
    private val consultationId: Long?,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Held in LiveData so saveAndTrack can read the latest text as _textInput.value.
     */
    private val _textInput = MutableLiveData<String>()
    val textInput: LiveData<String> = _textInput

    /**
     * Shown while the review request is in flight.
     */
    private val _showLoader = MutableLiveData(false)
    val showLoader: LiveData<Boolean> = _showLoader

    /**
     * Both ratings start at 0 and are sent as 0 if the user never picks one.
     */
    private var rateConnect = 0
    private var rateDoctor = 0

    /**
     * Only stores the value; nothing is sent until saveAndTrack.
     */
    fun setRateConnect(rate: Int) {
        rateConnect = rate
    }

    fun setRateDoctor(rate: Int) {
        rateDoctor = rate
    }

    fun setText(text: String) = _textInput.postValue(text)

    fun saveAndTrack() {
        // Without an id, nothing is sent and the loader stays hidden.
        val id = consultationId ?: return
        _showLoader.postValue(true)
        viewModelScope.launch {
            // A null or blank comment is sent as null; for example, "  " becomes null.
            flowHandler(
                userInteractor.sendUserReview(id, rateDoctor, _textInput.value?.takeIf { it.isNotBlank() }, rateConnect),
                {
                    // The doctor rating is tracked as a string, for example 4 becomes "4".
                    AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, MetricType.KEY_CONFIRM.value, rateDoctor.toString())
                    // On success the loader is not reset, because the popup closes instead.
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                {
                    // Hides the loader so the user can try again.
                    _showLoader.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
