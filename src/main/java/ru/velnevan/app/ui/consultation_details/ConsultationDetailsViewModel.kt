/*
 * Loads one consultation's details as soon as the view model is created. The raw result is kept in
 * consultation, a mapped ConsultationPresModel is published through screenState, and the doctor's
 * favourite flag goes out through likeStatus. Navigation requests leave as one-shot ScreenEvents.
 * The actions that need ids (chat, repeat booking, doctor info and the like toggle) quietly do
 * nothing until a load has succeeded. The like toggle reads likeStatus to pick add or delete,
 * flips the flag only when the server answers true, and reports errors as a snackbar without
 * touching the screen state.
 */
package ru.velnevan.app.ui.consultation_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem

class ConsultationDetailsViewModel(
    private val consultationId: Long,
    private val userInteractor: UserInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * One mapper instance serves every reload.
     */
    private val mapper = ConsultationDetailsToPresModelMapper()

    /**
     * Starts as Loading, so observers see progress before the first request returns.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-shot channel for navigation, so an event is not replayed to a new observer.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Kept apart from the mapped model, so changeLikeStatus can flip the heart without remapping
     * the whole screen.
     */
    private val _likeStatus = MutableLiveData<Boolean>()
    val likeStatus: LiveData<Boolean> = _likeStatus

    private val _addWidget = MutableLiveData<List<WidgetItem>>()
    val addWidget: LiveData<List<WidgetItem>> = _addWidget

    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * Null until a load succeeds, and read by every action below to get its ids.
     */
    private var consultation: ConsultationDetails? = null

    init {
        loadConsultation()
    }

    /**
     * Public so the screen can retry after an Error state; init makes the first call.
     */
    fun loadConsultation() {
        // Loading is posted first, so a retry from Error shows progress again.
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(userInteractor.getConsultationDetails(consultationId), { details ->
                consultation = details
                // The favourite flag is seeded from the server each time the details load.
                _likeStatus.postValue(details.doctor.isFavorite)
                _screenState.postValue(ScreenState.Content(mapper.map(details)))
            }, { _screenState.postValue(ScreenState.Error) })
        }
    }

    fun changeLikeStatus() {
        // Returns without a request when no details have loaded yet.
        val doctorId = consultation?.doctor?.id ?: return
        // A null value counts as not liked, so the first toggle sends an add request.
        val liked = _likeStatus.value ?: false
        viewModelScope.launch {
            flowHandler(
                if (liked) favoriteInteractor.favoriteDoctorDel(doctorId) else favoriteInteractor.favoriteDoctorAdd(doctorId),
                { if (it) _likeStatus.postValue(!liked) },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * Posts at once, whether or not details have loaded.
     */
    fun cancelConsultation() = _screenEvent.postValue(ScreenEvent.SelectAppointment)

    /**
     * Same as showChat.
     */
    fun openChat() = showChat()

    fun showChat() {
        // Does nothing before the details load.
        val details = consultation ?: return
        _screenEvent.postValue(ScreenEvent.Chat(details.chatId, details.id, false))
    }

    /**
     * A repeat booking with the same doctor; the appointment type is the reception type here.
     */
    fun createOrder() {
        val details = consultation ?: return
        _screenEvent.postValue(ScreenEvent.AppointmentTime(details.doctor.id, details.specializationId, details.slot.receptionTypeId))
    }

    fun payConsultation() = _screenEvent.postValue(ScreenEvent.BankCard)

    fun showDoctorDetails() {
        // A fake doctor is filtered out by takeIf, so nothing is posted and no info screen opens.
        val details = consultation?.takeIf { !it.doctorFake } ?: return
        _screenEvent.postValue(ScreenEvent.DoctorInfo(details.doctor.id, details.specializationId))
    }
}
