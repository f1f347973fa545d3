/*
 * Shows an archive list of either finished consultations or completed telecheckups, chosen once by
 * isConsultation. Construction sets the toolbar title and starts loading in viewModelScope. Each
 * list the interactor emits is mapped to widget items and posted as Content, and errors go to a
 * snackbar. Mapping gives each presentation model click callbacks that log an analytics event and
 * post a ScreenEvent for the fragment to navigate.
 */
package ru.velnevan.app.ui.main.records.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import org.joda.time.LocalDate
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.ui.main.my_notes.planned_screen.PlannedConsultationToPresModelMapper
import ru.velnevan.app.ui.main.records.planned.DatePresModelMapper
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateData
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationItem
import ru.velnevan.widgets.telecheckup.archive.TelecheckupArchiveItem

class ArchiveViewModel constructor(
    private val isConsultation: Boolean,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: PlannedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper
) : ViewModel() {

    /**
     * The state starts as Loading and only changes on a successful emission, so after an error it
     * stays Loading while the snackbar appears.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    /**
     * Navigation requests go through a SingleLiveEvent, not the state, so they never sit in
     * screenState alongside the list.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _toolbarTitleText = MutableLiveData<String>()
    val toolbarTitleText: LiveData<String> = _toolbarTitleText

    /**
     * The title is set before loading starts, and both use postValue, so the values reach
     * observers through the main thread.
     */
    init {
        setToolbarTitle()
        loadedContent()
    }

    private fun setToolbarTitle() {
        // The title comes from the translation cache only; isConsultation picks which of the two
        // keys is read.
        _toolbarTitleText.postValue(if (isConsultation) translationInteractor.findTranslationInCache("archive.consultation.title") else translationInteractor.findTranslationInCache("archive.telecheckup.title"))
    }

    private fun loadedContent() {
        // The flag is fixed per instance, so a view model only ever loads one of the two kinds of
        // archive.
        if (isConsultation) loadedConsultations()
        else loadedTelecheckup()
    }

    private fun loadedConsultations() {
        viewModelScope.launch {
            // The map runs on every emission, so each new consultation list rebuilds the whole
            // widget list, date headers included.
            val flow = userInteractor.getFinishedConsultations().map {
                ScreenState.Content(mapDataConsultation(it))
            }
            // onSuccess replaces the state with the freshly built Content, while onError only
            // shows a snackbar.
            flowHandler(this, flow, onSuccess = {
                _screenState.postValue(it)
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun loadedTelecheckup() {
        viewModelScope.launch {
            val flow = telecheckupInteractor.getCompletedTelechackups().map {
                ScreenState.Content(mapDataTelecheckup(it))
            }
            flowHandler(this, flow, onSuccess = {
                _screenState.postValue(it)
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    internal fun mapDataConsultation(consultations: List<Consultation>): List<WidgetItem> {
        // Far-future start date so the first consultation always gets a date header
        var currentDate = LocalDate.now().plusDays(1000)
        return mutableListOf<WidgetItem>().apply {
            consultationMapper.map(consultations).forEach { model ->
                if (model.slotDate.toDate() != currentDate.toDate()) {
                    currentDate = model.slotDate
                    add(
                        ConsultationDateItem(
                            ConsultationDateData(dateMapper.mapDate(model.slotDate))
                        )
                    )
                }
                // The click handler looks up the raw Consultation by id in the list passed in,
                // because type and status come from it, not from the model.
                model.onClick = {
                    onConsultationClicked(model.id, consultations)
                }
                // The callback's lab id is converted to Long before it is tracked and sent as an
                // Analyzes event.
                model.onLaboratoryClick = {
                    showScreen(it.toLong())
                }
                model.onDoctorDetails = {
                    _screenEvent.postValue(ScreenEvent.Doctor(model.doctorId, model.specializationId))
                }
                add(ConsultationItem(model))
            }
        }
    }

    private fun showScreen(labId: Long) {
        AnalyticalService.trackEvent(
            MetricType.MY_CONSULTATION.value,
            "Laboratory",
            labId.toString()
        )
        _screenEvent.postValue(ScreenEvent.Analyzes(labId))
    }

    private fun onConsultationClicked(
        consultationId: Long,
        consultations: List<Consultation>
    ) {
        val consultation = consultations.first { it.id == consultationId }
        // Any type other than CLINIC is logged as Online.
        val typeName = when (consultation.type) {
            ConsultationType.CLINIC -> "Clinic"
            else -> "Online"
        }
        AnalyticalService.trackEvent(
            MetricType.MY_CONSULTATION.value,
            typeName,
            consultation.id.toString()
        )
        // Only FILLED consultations open the result screen, and every other status opens the
        // details screen.
        when (consultation.status) {
            ConsultationStatus.FILLED -> _screenEvent.postValue(ScreenEvent.Result(consultation.id))
            else -> _screenEvent.postValue(ScreenEvent.Details(consultation.id))
        }
    }

    internal fun mapDataTelecheckup(telecheckups: List<Telecheckup>): List<WidgetItem> {
        return mutableListOf<WidgetItem>().apply {
            // Telecheckups get no date headers, unlike consultations, and each one gets just a
            // click callback.
            telechackupMapper.map(telecheckups).forEach { model ->
                model.onClick = {
                    showTelecheckup(it.toLong())
                }
                add(TelecheckupArchiveItem(model))
            }
        }
    }

    private fun showTelecheckup(id: Long) {
        // Here the id is passed as the second argument and a single space as the third, the
        // reverse of the order used for consultation events.
        AnalyticalService.trackEvent(
            MetricType.GO_TELECHECKUPS.value,
            id.toString(), " "
        )
        _screenEvent.postValue(ScreenEvent.Telecheckup(id))
    }
}
