/*
 * Supplies the lab map screen with laboratory markers, camera targets and device locations as
 * LiveData. On creation it subscribes to location changes and waits for the last known location;
 * only then does it start location updates, load the step's laboratories and post that location.
 * Loaded laboratories are mapped to presentation models and posted as Content, followed by a
 * Location event that makes the screen recenter. Load errors appear as a snackbar.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.views.marker_map_render.Coordinates

class LabMapViewModel(
    private val telecheckupStepId: Long,
    private val locationManager: LocationManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val laboratoryToPresModelMapper: LaboratoryToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Camera target posted when no current location is available.
     */
    private val moscow = Coordinates(55.755830, 37.617780)

    /**
     * Starts as Loading so the screen shows its loader before any labs arrive.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _updateCurrentLocation = MutableLiveData<Location>()
    val updateCurrentLocation: LiveData<Location> = _updateCurrentLocation

    private val _goToLocation = MutableLiveData<Coordinates>()
    val goToLocation: LiveData<Coordinates> = _goToLocation

    init {
        subscribeOnLocationChangeSubject()
        loadedLabsFormMap()
    }

    private fun loadedLabsFormMap() {
        // Nothing is loaded until this callback fires, so laboratories are requested only after
        // the last known location is delivered.
        locationManager.getLastKnownLocation { location ->
            locationManager.startLocation()
            updateLaboratoryMarkers()
            // postValue can be called from any thread, so callbacks need not run on the main
            // thread.
            _updateCurrentLocation.postValue(location)
        }
    }

    private fun updateLaboratoryMarkers() {
        viewModelScope.launch {
            val labs = telecheckupInteractor.getLaboratoriesForTelecheckup(telecheckupStepId)
                .map { laboratories -> laboratories.map { laboratoryToPresModelMapper.fromLaboratory(it) } }
            flowHandler(
                labs,
                { laboratories ->
                    _screenState.postValue(ScreenState.Content(laboratories))
                    // Posted after Content so the recentering request follows the markers.
                    _screenEvent.postValue(ScreenEvent.Location)
                },
                { ex -> dialogsManager.showThrowableSnackbar(ex) }
            )
        }
    }

    fun goToCurrentLocation() {
        locationManager.getCurrentLocation()?.let {
            val coordinates = Coordinates(it.latitude, it.longitude)
            _goToLocation.postValue(coordinates)
        } ?: _goToLocation.postValue(moscow)
    }

    private fun subscribeOnLocationChangeSubject() {
        viewModelScope.launch {
            // Every emitted location goes into the same LiveData as the initial last known one.
            flowHandler(locationManager.getOnLocationChangeSharedFlow(), { location ->
                _updateCurrentLocation.postValue(location)
            })
        }
    }
}
