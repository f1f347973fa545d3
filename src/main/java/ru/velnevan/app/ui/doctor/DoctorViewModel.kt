/*
 * Loads a doctor's details together with the doctor's appointment offers and turns them into one
 * DoctorPresModel for the card. loadDoctor zips the details flow with the appointments flow, map
 * builds the model and wires each offer row to post a SelectTime event, and the result reaches the
 * screen through screenState. isFavorite is shared between map and like: each load resets it from
 * the server's value, and like flips it before choosing which request to send.
 */
package ru.velnevan.app.ui.doctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.order_type.OrderType
import ru.velnevan.widgets.order_type.OrderTypeItem

/**
 * The doctor's card with the ways the doctor receives for the specialization; choosing one goes on
 * to the doctor's calendar.
 */
class DoctorViewModel(
    private val data: DoctorScreenData,
    private val doctorsInteractor: DoctorsInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val clinicFilterManager: ClinicFilterManager,
    private val translationInteractor: TranslationInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private var isFavorite = false

    init {
        loadDoctor()
    }

    fun loadDoctor() {
        _screenState.postValue(ScreenState.Loading)
        // With hideSlots the appointments side is a single empty list, so zip still emits once and
        // the card shows with no offers; the clinic id is read from the filter as it stands when
        // loadDoctor is called.
        val appointments = if (data.hideSlots) flowOf(emptyList()) else doctorsInteractor.getDoctorAppointmentInfo(
            data.doctorId, data.specializationId, null, clinicFilterManager.filterSettings.clinicId
        )
        viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctor(data.doctorId, data.specializationId).zip(appointments, ::map),
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun map(doctor: DoctorDetails, infos: List<DoctorInfo>): DoctorPresModel {
        isFavorite = doctor.isFavorite
        // A null type keeps every info, otherwise only matching appointment types stay; infos of
        // types 1, 2, 1 with type 1 give two rows, and only the second gets true from index ==
        // offered.lastIndex.
        val offered = infos.filter { data.type == null || it.appointmentTypeId == data.type }
        return DoctorPresModel(
            photo = doctor.photo,
            name = doctor.fullName.orEmpty(),
            specialization = doctor.specializations.orEmpty().joinToString { it.name.orEmpty() },
            experience = doctor.experience?.let {
                "${translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience")}: $it"
            }.orEmpty(),
            description = doctor.description.orEmpty(),
            isFavorite = doctor.isFavorite,
            reviewsCount = doctor.reviewsCount ?: 0,
            appointments = offered.mapIndexed { index, info ->
                OrderTypeItem(
                    OrderType(info.receptionTypeId ?: 0, info.appointmentTypeName ?: info.receptionTypeName, info.price, index == offered.lastIndex).apply {
                        // Each row captures its own info, so the event carries that offer's
                        // appointment type (0 when missing) and its clinic.
                        onClick = {
                            _screenEvent.postValue(ScreenEvent.SelectTime(
                                data.doctorId, data.specializationId, info.appointmentTypeId ?: 0, info.clinicId, data.telecheckupStepId
                            ))
                        }
                    }
                )
            }
        )
    }

    /** The heart changes at once on the screen; the request goes on in the background. */
    fun like() {
        // The new value picks the request below; the next loadDoctor overwrites it with the
        // server's value.
        isFavorite = !isFavorite
        viewModelScope.launch {
            flowHandler(
                if (isFavorite) favoriteInteractor.favoriteDoctorAdd(data.doctorId)
                else favoriteInteractor.favoriteDoctorDel(data.doctorId)
            )
        }
    }
}
