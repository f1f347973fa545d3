/*
 * Loads doctors once on creation, keeps the full list and filters it locally by the current search
 * phrase, publishing the result as a ScreenState. The source depends on telecheckupStepId: a list
 * for that step, or the general full-name list. loadedDoctors and searchPhrase are the shared
 * state: loadDoctors replaces the cached list wholesale, and applyFilter re-filters it without
 * another request. mapData turns each Doctor into a DoctorItemWidget whose clicks either post a
 * ScreenEvent or toggle the favorite flag through FavoriteInteractor.
 */
package ru.velnevan.app.ui.search_doctors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.item.DoctorItemWidget

class SearchDoctorsByNameViewModel(
    private val telecheckupStepId: Long?,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val doctorsInteractor: DoctorsInteractor,
    private val favoriteInteractor: FavoriteInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private var searchPhrase = ""

    private val doctorSearchItemToPresModelMapper =
        DoctorSearchItemToPresModelMapper()

    // Last loaded doctors, filtered locally by the search phrase
    private val loadedDoctors: MutableList<Doctor> = mutableListOf()

    fun loadDoctors() {
        viewModelScope.launch {
            // On success the mapped items are posted as Content, and on failure Error is posted.
            // postValue lets either callback run off the main thread.
            flowHandler(
                this,
                getDoctorsSource().map {
                    loadedDoctors.clear()
                    loadedDoctors.addAll(it)
                    // The current phrase is applied here as well, so text typed while the request
                    // was running is honored. With an empty phrase every doctor passes, including
                    // those with a null name.
                    mapData(it.filter { doctor -> (doctor.fullName ?: "").contains(searchPhrase, true) })
                },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    init {
        loadDoctors()
    }

    private fun mapData(doctors: List<Doctor>): List<WidgetItem> {
        val data: MutableList<WidgetItem> = mutableListOf()

        if (doctors.isNotEmpty()) {

            doctors.forEach {
                doctorSearchItemToPresModelMapper.map(it).apply {
                    setOnLikeClicked { id, value ->
                        likeDoctor(id, value)
                    }
                    setOnDoctorClicked {
                        // A doctor with no specialization, or with no appointment type below, is
                        // sent with id 0.
                        _screenEvent.postValue(
                            ScreenEvent.DoctorInfo(
                                id = it.id,
                                specializationId = it.specialization?.id ?: 0
                            )
                        )
                    }
                    setOnSelectSlotClicked {
                        _screenEvent.postValue(
                            ScreenEvent.SelectSlot(
                                id = it.id,
                                specializationId = it.specialization?.id ?: 0,
                                appointmentTypeId = it.appointmentType?.id ?: 0
                            )
                        )
                    }
                }.also {
                    data.add(DoctorItemWidget(it))
                }
            }
        }

        return data
    }

    fun applyFilter(filterPhrase: String) {
        // Skips re-mapping when the text did not actually change.
        if (searchPhrase == filterPhrase) {
            return
        }

        searchPhrase = filterPhrase

        refreshDoctorsView()
    }

    private fun refreshDoctorsView() {

        // The match is a case-insensitive substring test: the phrase "ann" matches "Anna K" and
        // "Joanne". A null fullName is treated as empty, so it matches only the empty phrase.
        val filteredList = loadedDoctors.filter {
            val doctorName = it.fullName ?: ""
            doctorName.contains(searchPhrase, true)
        }

        _screenState.postValue(ScreenState.Content(mapData(filteredList)))
    }

    private fun getDoctorsSource(): Flow<List<Doctor>> {
        if (telecheckupStepId != null) {
            return telecheckupInteractor.getDoctorsForTelecheckup(telecheckupStepId)
        } else {
            return doctorsInteractor.getDoctorsFullNameFromServer()
        }
    }

    private fun likeDoctor(doctorId: Long, value: Boolean) {
        viewModelScope.launch {
            // The returned Boolean is not inspected here, and the list is not re-posted after the
            // change.
            flowHandler(this, changeLike(id = doctorId, value = value))
        }
    }


    private fun changeLike(id: Long, value: Boolean): Flow<Boolean> {
        return if (value) {
            favoriteInteractor.favoriteDoctorAdd(id)
        } else {
            favoriteInteractor.favoriteDoctorDel(id)
        }
    }
}
