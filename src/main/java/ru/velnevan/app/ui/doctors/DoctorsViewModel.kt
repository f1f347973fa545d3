/*
 * Loads the doctors that match the saved clinic filter and turns each into a DoctorItemWidget with
 * like, open and select-slot handlers. The filter is read once per load and captured by the
 * handlers, so events use the values in force when the list was built. Likes go straight to the
 * favorite interactor without reloading the list.
 */
package ru.velnevan.app.ui.doctors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.ui.search_doctors.DoctorSearchItemToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.doctor.item.DoctorItemWidget

/**
 * The doctors that match the filter set up before (specialization, appointment type, clinic).
 */
class DoctorsViewModel(
    private val doctorsInteractor: DoctorsInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val clinicFilterManager: ClinicFilterManager,
    private val mapper: DoctorSearchItemToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadDoctors()
    }

    fun loadDoctors() {
        _screenState.postValue(ScreenState.Loading)
        val filter = clinicFilterManager.filterSettings
        viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctors(null, filter),
                { doctors ->
                    _screenState.postValue(ScreenState.Content(doctors.map { doctor ->
                        val specializationId = filter.specializationId ?: doctor.specializationId ?: 0
                        DoctorItemWidget(mapper.map(doctor).apply {
                            setOnLikeClicked { id, liked -> likeDoctor(id, liked) }
                            setOnDoctorClicked {
                                _screenEvent.postValue(ScreenEvent.DoctorInfo(it.id, specializationId, filter.appointmentTypeId))
                            }
                            // Unlike DoctorInfo, which may pass a null type, a slot needs a
                            // concrete type: the filter's, else the doctor's appointment type id,
                            // else 0.
                            setOnSelectSlotClicked {
                                _screenEvent.postValue(ScreenEvent.SelectSlot(
                                    it.id, specializationId, filter.appointmentTypeId ?: it.appointmentType?.id ?: 0, filter.clinicId
                                ))
                            }
                        })
                    }))
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * The liked flag from the widget decides between add and delete.
     */
    private fun likeDoctor(id: Long, liked: Boolean) {
        viewModelScope.launch {
            flowHandler(if (liked) favoriteInteractor.favoriteDoctorAdd(id) else favoriteInteractor.favoriteDoctorDel(id))
        }
    }
}
