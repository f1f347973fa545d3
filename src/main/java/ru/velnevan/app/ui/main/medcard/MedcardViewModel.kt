/*
 * Drives the medcard screen. On creation it loads one card, either by the given id or the first of
 * the user's cards, maps it and publishes it as a Medcard state. Unless consultations are locked,
 * it then loads the card's consultations and publishes them as Content widget items. The id of the
 * loaded card is stored in realMedcardId, which the delete, photo upload and consultation requests
 * all use. Delete and upload show a full-screen loader and report failures through a snackbar. On
 * success they emit Unit into the interactor's onMedcardChangedMutableSharedFlow.
 */
package ru.velnevan.app.ui.main.medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.ConsultationItemWidget

class MedcardViewModel(
    private val medcardId: Long? = null,
    private val medcardInteractor: MedcardInteractor,
    private val photoPicker: PhotoPicker,
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    private val medcardToPresModelMapper: MedcardToPresModelMapper,
    private val consultationToPresModelMapper: ConsultationToPresModelMapper,
) : ViewModel() {
    /**
     * Stays 0 until a card load succeeds, so delete or photo upload called before that sends 0 as
     * the id.
     */
    private var realMedcardId = 0L

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshPhoto = MutableLiveData<File>()
    val refreshPhoto: LiveData<File> = _refreshPhoto

    private val _setLockConsultationsViewVisibility = MutableLiveData(false)
    val setLockConsultationsViewVisibility: LiveData<Boolean> = _setLockConsultationsViewVisibility

    private val _setFullScreenLoaderVisibility = MutableLiveData(false)
    val setFullScreenLoaderVisibility: LiveData<Boolean> = _setFullScreenLoaderVisibility

    /**
     * Cache of the last loaded consultations, refilled on each successful load.
     * openConsultationResults searches it to find a consultation's type for analytics.
     */
    private val consultationList: MutableList<Consultation> = mutableListOf()

    /**
     * Loading starts as soon as the ViewModel is created, so the screen begins in the Loading
     * state.
     */
    init {
        loadMedcardFromServer()
        AnalyticalService.trackEvent(MetricType.MEDICAL_CARD.value)
    }

    /**
     * The picked file is posted first so the view can show it at once, and only then is it
     * uploaded. A failed upload hides the loader but does not revert the posted file.
     */
    fun changePhoto() {
        photoPicker.pickPhoto {
            _refreshPhoto.postValue(it)
            loadNewPhotoToServer(it)
        }
    }

    /**
     * realMedcardId is set inside map, before onSuccess runs. This way loadConsultations, which
     * onSuccess may start, already queries the newly loaded card.
     */
    fun loadMedcardFromServer() {
        viewModelScope.launch {
            flowHandler(
                generateLoadMedcardMethod().map { medcard ->
                    // Remember the id of the loaded card for later requests
                    realMedcardId = medcard.id
                    medcardToPresModelMapper.map(medcard)
                },
                onSuccess = { medcard ->
                    if (medcard.lock) {
                        _setLockConsultationsViewVisibility.postValue(medcard.lock)
                    } else {
                        // Consultations load in a separate coroutine. When they arrive, their
                        // Content state is posted on its own and replaces the Medcard state.
                        loadConsultations()
                    }

                    _screenState.postValue(
                        ScreenState.Medcard(
                            item = medcard,
                            animated = true,
                            editable = medcard.editable
                        )
                    )
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    private fun generateLoadMedcardMethod(): Flow<Medcard> {
        // A null, zero or negative id falls back to the first card of the list. first() throws on
        // an empty list.
        return if (medcardId != null && medcardId > 0) {
            medcardInteractor.getMedcard(medcardId)
        } else {
            medcardInteractor.getMedcards().map { medcards -> medcards.first() }
        }
    }

    /**
     * The loader is hidden before the change notification and the Close event are posted.
     */
    fun deleteMedcard() {
        _setFullScreenLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.deleteMedcard(realMedcardId),
                onSuccess = {
                    _setFullScreenLoaderVisibility.postValue(false)
                    updateStateMedcard()
                    _screenEvent.postValue(ScreenEvent.Close)
                },
                onError = {
                    _setFullScreenLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun loadNewPhotoToServer(photo: File) {
        _setFullScreenLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.changePhoto(realMedcardId, photo),
                onSuccess = {
                    updateStateMedcard()
                    _setFullScreenLoaderVisibility.postValue(false)
                },
                onError = {
                    _setFullScreenLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * The change is emitted from its own coroutine because emit is a suspending call.
     */
    private fun updateStateMedcard() {
        viewModelScope.launch {
            medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit)
        }
    }

    /**
     * Consultations are fetched with PARAM_FILLED for realMedcardId. Clearing the cache before
     * addAll keeps repeated loads from duplicating entries.
     */
    private fun loadConsultations() {
        viewModelScope.launch {
            flowHandler(
                userInteractor.getConsultations(
                    consultationParam = ConsultationParam.PARAM_FILLED,
                    medcardId = realMedcardId
                ).map { consultations -> consultations },
                onSuccess = {
                    consultationList.clear()
                    consultationList.addAll(it)
                    _screenState.postValue(ScreenState.Content(mapData(it)))
                },
                onError = { _screenState.postValue(ScreenState.Error); }
            )
        }
    }

    private fun mapData(consultations: List<Consultation>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()

        // isLast is true only for the final index. With 3 consultations, only i = 2 gets true.
        consultations.forEachIndexed { i, consultation ->
            val isLast = consultations.size - 1 == i

            // Each item's click handler captures its own Consultation, so taps route through
            // checkStatusConsultation with that object.
            list.add(
                ConsultationItemWidget(
                    consultationToPresModelMapper.map(
                        consultation,
                        isLast
                    ).apply { onClick = { checkStatusConsultation(consultation) } })
            )
        }
        return list
    }

    /**
     * Laboratory items always open the Laboratory event, whatever their status. For other types,
     * FILLED opens the results and every other status opens the details.
     */
    private fun checkStatusConsultation(consultation: Consultation) {
        if (consultation.type == ConsultationType.LABORATORY) {
            _screenEvent.postValue(ScreenEvent.Laboratory(consultation.id))
            return
        }

        when (consultation.status) {
            ConsultationStatus.FILLED -> {
                openConsultationResults(consultation.id)
            }
            else -> {
                _screenEvent.postValue(ScreenEvent.ConsultationDetails(consultation.id))
            }
        }
    }

    private fun openConsultationResults(consultationId: Long) {
        // If the id is missing from the cache, type is null and the analytics event is still sent
        // with a null key.
        val type = consultationList.find { it.id == consultationId }
            ?.run { typeEvent(this) }
        AnalyticalService.trackEvent(
            event = MetricType.CONSULTATION_OVERVIEW.value,
            key = type,
            value = consultationId.toString()
        )
        _screenEvent.postValue(ScreenEvent.ConsultationResult(consultationId))
    }

    /**
     * CONSULTATION and DUTY_CONSULTATION both report "Online". Any type not listed reports
     * "unknown".
     */
    private fun typeEvent(consultation: Consultation): String {
        return when (consultation.type) {
            ConsultationType.CONSULTATION, ConsultationType.DUTY_CONSULTATION -> "Online"
            ConsultationType.CLINIC -> "Clinic"
            ConsultationType.LABORATORY -> "Laboratory"
            else -> "unknown"
        }
    }
}
