/*
 * Loads the specializations of the given reception type once and keeps them. Whenever the search
 * phrase changes, the visible rows are rebuilt from that kept list without asking the server
 * again. A tap resets the clinic filter and fills in the specialization and reception type before
 * the screen is asked to move on.
 */
package ru.velnevan.app.ui.specialization

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.widgets.base.WidgetItem

/**
 * The specializations of one reception type, filtered locally by the search phrase. A chosen one
 * goes into the doctors' filter; reception type 2 (a visit) goes on to the clinics, the others to
 * the doctors.
 */
class SpecializationViewModel(
    private val receptionTypeId: Long,
    private val specializationsInteractor: SpecializationsInteractor,
    private val clinicFilterManager: ClinicFilterManager,
    private val translationInteractor: TranslationInteractor,
    private val mapper: SpecializationToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setSpecializationsNotFoundText =
        MutableLiveData(translationInteractor.findTranslationInCache("specialization.search.empty"))
    val setSpecializationsNotFoundText: LiveData<String> = _setSpecializationsNotFoundText

    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    private var specializations: List<Specialization> = emptyList()
    private var searchPhrase = ""

    init {
        loadedSpecialization()
    }

    fun loadedSpecialization() {
        // Retry calls this again, so the kept list is replaced only when a new load succeeds.
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                specializationsInteractor.getSpecializations(receptionTypeId),
                {
                    specializations = it
                    refresh()
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun changeSearchPhrase(phrase: String) {
        // Equal phrases are skipped, so repeated text events don't rebuild the list.
        if (phrase == searchPhrase) return
        searchPhrase = phrase
        refresh()
    }

    private fun refresh() {
        // mapFound matches the trimmed phrase without regard to case: " card " keeps Cardiology,
        // and an empty phrase keeps every item. Before the load ends the kept list is empty, so a
        // search at that point posts an empty Content over Loading.
        _screenState.postValue(ScreenState.Content(mapper.mapFound(specializations, searchPhrase, ::onSpecializationClicked)))
    }

    private fun onSpecializationClicked(id: Long) {
        // The reset comes first so that choices left in the filter from before are cleared. Only
        // then are the two fields set; in the other order the reset would wipe them.
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.apply {
            specializationId = id
            appointmentTypeId = receptionTypeId
        }
        // With receptionTypeId 2 and id 15, the filter holds 15 and 2 and Clinics is posted; any
        // other type posts Doctors.
        _screenEvent.postValue(if (receptionTypeId == 2L) ScreenEvent.Clinics else ScreenEvent.Doctors)
    }
}
