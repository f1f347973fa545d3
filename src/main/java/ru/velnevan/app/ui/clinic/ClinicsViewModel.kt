/*
 * Loads the clinics for the specialization held in the shared filter settings and turns each into
 * a clickable clinic widget. Loading is posted before every request, so a retry from the screen
 * shows progress again, and a failure posts Error. A click writes the clinic's id into the same
 * shared settings before it emits Doctors, so the next screen finds it there.
 */
package ru.velnevan.app.ui.clinic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.clinic.ClinicItem
import ru.velnevan.widgets.clinic.ClinicPresModel

/**
 * The clinics where the filter's specialization is received; a chosen clinic narrows the filter
 * and goes on to its doctors.
 */
class ClinicsViewModel(
    private val clinicInteractor: ClinicInteractor,
    private val clinicFilterManager: ClinicFilterManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        // The first load starts as soon as the view model is created, before any screen observes
        // it.
        loadClinics()
    }

    fun loadClinics() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // The specialization id is read at call time, so a filter change takes effect on the
            // next loadClinics.
            flowHandler(
                clinicInteractor.getClinics(clinicFilterManager.filterSettings.specializationId),
                { clinics ->
                    _screenState.postValue(ScreenState.Content(clinics.map { clinic ->
                        ClinicItem(ClinicPresModel(clinic.name, clinic.address, clinic.logo, null, false, emptyList(), null).apply {
                            // The clinic id is stored before the event is posted, so the doctors
                            // screen never reads the previous clinic.
                            onClick = {
                                clinicFilterManager.filterSettings.clinicId = clinic.id
                                _screenEvent.postValue(ScreenEvent.Doctors)
                            }
                        })
                    }))
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }
}
