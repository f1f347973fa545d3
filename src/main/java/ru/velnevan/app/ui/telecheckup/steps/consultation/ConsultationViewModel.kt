/*
 * Loads what a consultation step holds, shows its rows, and decides the single action button. The
 * button depends on the step's status, on whether this is the last step and on whether any
 * consultation is booked. It either sends the user to search doctors for the step or reports the
 * step id as moving on. Tapping a row looks up the full consultation in the loaded info.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

/**
 * A current step without a booked consultation leads to the doctors of the step; a passed step
 * that is not the last one leads on.
 */
class ConsultationViewModel(
    private val stepId: Long,
    private val stepStatus: TelecheckupStatus,
    private val lastStep: Boolean,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    private val telecheckupConsultationsStepInfoToPresModelMapper: TelecheckupConsultationsStepInfoToPresModelMapper
) : ViewModel() {

    /**
     * Null until the first load succeeds; needsBooking and showConsultationInfo both read it.
     */
    private var loadedInfo: TelecheckupConsultationsStepInfo? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _onNextClicked = MutableLiveData<Long>()
    val onNextClicked: LiveData<Long> = _onNextClicked
    private val _setActionButtonVisibility = MutableLiveData(false)
    val setActionButtonVisibility: LiveData<Boolean> = _setActionButtonVisibility
    private val _setActionButtonText = MutableLiveData<String?>()
    val setActionButtonText: LiveData<String?> = _setActionButtonText
    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    init {
        loadInfo()
    }

    fun loadInfo() {
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.getConsultationsStepInfo(stepId), { info ->
                loadedInfo = info
                _screenState.postValue(ScreenState.Content(telecheckupConsultationsStepInfoToPresModelMapper.map(info)))
                // needsBooking reads loadedInfo, which is assigned just above, so it sees this
                // load's consultations.
                val booking = needsBooking()
                // For example, CURRENT with no bookings shows the button and CURRENT with one
                // booking hides it. COMPLETE shows it unless this is the last step.
                _setActionButtonVisibility.postValue(booking || (stepStatus == TelecheckupStatus.COMPLETE && !lastStep))
                _setActionButtonText.postValue(
                    translationInteractor.findTranslationInCache(if (booking) "telecheckup.button.consultation" else "telecheckup.button.next")
                )
                // Hidden only after a successful load; a failure leaves the loader as it was.
                _setContentLoaderVisibility.postValue(false)
            }, {
                // No Loading is posted before a reload, so a failure replaces whatever is shown
                // with Error.
                _screenState.postValue(ScreenState.Error)
            })
        }
    }

    fun onActionButtonClicked() {
        // Before the info loads, a CURRENT step counts as needing booking, since null
        // consultations are treated as empty.
        if (needsBooking()) _screenEvent.postValue(ScreenEvent.SearchDoctors(stepId))
        else _onNextClicked.postValue(stepId)
    }

    fun showConsultationInfo(consultationId: Long) {
        // An unknown id, or info not yet loaded, posts nothing.
        loadedInfo?.consultations?.firstOrNull { it.id == consultationId }?.let {
            _screenEvent.postValue(ScreenEvent.ConsultationInfo(it))
        }
    }

    private fun needsBooking() = stepStatus == TelecheckupStatus.CURRENT && loadedInfo?.consultations.isNullOrEmpty()
}
