/*
 * Loads a specialization's details and its appointment types together and turns them into one
 * presentation model, so the screen gets both at once or an error. A tap on a type rewrites the
 * clinic filter and asks the screen to open the next list.
 */
package ru.velnevan.app.ui.specialization_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.order_type.OrderType
import ru.velnevan.widgets.order_type.OrderTypeItem

/**
 * A specialization and its kinds of appointment. A chosen kind goes into the doctors' filter;
 * kind 2 (a visit) goes on to the clinics, the others to the doctors.
 */
class SpecializationDetailsViewModel(
    private val specializationId: Long,
    private val specializationsInteractor: SpecializationsInteractor,
    private val clinicFilterManager: ClinicFilterManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadDetails()
    }

    fun loadDetails() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // zip pairs each details emission with the types emission at the same position, and
            // stops when either flow completes. A failure goes to Error, from which the screen's
            // retry calls loadDetails again.
            flowHandler(
                specializationsInteractor.getSpecializationDetails(specializationId)
                    .zip(specializationsInteractor.getAppointmentTypes(specializationId)) { details, types ->
                        SpecializationDetailsPresModel(
                            icon = details.icon,
                            name = details.name.orEmpty(),
                            description = details.description.orEmpty(),
                            appointmentTypes = types.mapIndexed { index, type ->
                                OrderTypeItem(OrderType(type.id, type.name, type.price, index == types.lastIndex).apply {
                                    // isLast is true only at lastIndex, so with 3 types it is
                                    // index 2. A tap passes the clicked item's id on to
                                    // onTypeClicked.
                                    onClick = { onTypeClicked(it.id) }
                                })
                            }
                        )
                    },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun onTypeClicked(appointmentTypeId: Long) {
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.apply {
            // The qualifier is needed because inside apply a bare specializationId names the
            // filter's own field. Likewise, this.appointmentTypeId below targets the filter, not
            // the parameter of the same name.
            specializationId = this@SpecializationDetailsViewModel.specializationId
            this.appointmentTypeId = appointmentTypeId
        }
        // For specialization 7 and type 2, the filter holds 7 and 2 and Clinics is posted; any
        // other type id posts Doctors.
        _screenEvent.postValue(if (appointmentTypeId == 2L) ScreenEvent.Clinics else ScreenEvent.Doctors)
    }
}
