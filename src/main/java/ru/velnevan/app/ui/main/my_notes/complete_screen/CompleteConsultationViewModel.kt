/*
 * Builds the completed-consultations list. It combines finished consultations, completed
 * telecheckups and medcards into one widget list and posts it as screen state, with resale cards
 * and date headers mixed in. Widget callbacks either post navigation events to screenEvent or
 * track analytics and then post an event. Five interactor flows are handed callbacks that call
 * loadedContent, so outside changes rebuild the list. A closed resale card is reported on its own
 * through removeWidget.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.ui.main.my_notes.DatePresModelMapper
import ru.velnevan.app.ui.main.my_notes.TelechackupToPresModelMapper
import ru.velnevan.app.ui.main.my_notes.planned_screen.PlannedConsultationToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateData
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.telecheckup.TelecheckupData
import ru.velnevan.widgets.telecheckup.TelecheckupLayoutWidget

class CompleteConsultationViewModel(
    private val userInteractor: UserInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: PlannedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper,
    private val resaleInteractor: ResalesInteractor
) : ViewModel() {

    /**
     * Starts as Loading and is only ever replaced with Content here; no error state is posted by
     * this class.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Navigation requests go through this event stream, kept apart from the list state in
     * screenState.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Receives the exact ResaleItem whose close button was tapped, so the UI can drop that card
     * without waiting for a reload.
     */
    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * The five subscriptions are launched before the first load starts.
     */
    init {
        subscribeOnConsultationCanceled()
        subscribeOnTelecheckup()
        subscribeOnCodeActivated()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()
        loadedContent()
    }

    /**
     * loadedContent cancels whatever job is stored here before launching a new one, so an older
     * load cannot post over a newer one.
     */
    private var loadJob: Job? = null

    fun loadedContent() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // combine emits only after each of the three flows has emitted at least once, then
            // again on every later emission of any of them; each resulting list is posted as
            // Content.
            flowHandler(
                combine(
                    userInteractor.getFinishedConsultations(),
                    telecheckupInteractor.getCompletedTelechackups(),
                    medcardInteractor.getMedcards(),
                    ::getWidgetData
                ),
                { _screenState.postValue(ScreenState.Content(it)) }
            )
        }
    }

    private fun getWidgetData(
        consultations: List<Consultation>,
        telecheckups: List<Telecheckup>,
        medcards: List<Medcard>
    ): List<WidgetItem> {
        // The user's own medcard has relationship id 1
        val medcard = medcards.first { it.relationship.id == 1L }

        return mutableListOf<WidgetItem>().apply {
            // Resales are read again on every rebuild, so a banner closed through setResalesBanner
            // can disappear on the next load.
            val resales = resaleInteractor.getAll(ScreenType.MY_NOTES)

            // All telecheckups go into one grouped layout widget, and only when there is at least
            // one.
            if (telecheckups.isNotEmpty()) {
                telechackupMapper.map(telecheckups).onEach {
                    it.onClick = (::showTelecheckup)
                }.let {
                    add(TelecheckupLayoutWidget(TelecheckupData(it)))
                }
            }

            resales.forEach {
                ResaleItem(it.toMap()).apply {
                    // Posts the card for removal first, then tells the interactor the banner was
                    // closed.
                    itemData.onClose = {
                        _removeWidget.postValue(this)
                        closeResaleCard(it.id)
                    }
                    // Click and buy do the same thing: a resale without a link ignores the tap.
                    itemData.onClick = { _ ->
                        it.link?.let { link ->
                            linkHandler(link, title = it.title)
                        }
                    }
                    itemData.onBuy = { _ ->
                        it.link?.let { link ->
                            linkHandler(link, title = it.title)
                        }
                    }
                }.apply(::add)
            }

            // Start with a date no slot can match so the first consultation always gets a date header
            var currentDate = LocalDate.now().plusDays(1000)

            // A date header is added whenever an item's slot date differs from the previous
            // item's. For slots on days A, A, B the output is header A, item, item, header B,
            // item, so the mapper's order decides the grouping.
            consultationMapper.map(consultations, medcard).forEach { item ->
                if (item.slotDate.toDate() != currentDate.toDate()) {
                    currentDate = item.slotDate
                    ConsultationDateItem(
                        ConsultationDateData(
                            dateMapper.mapDate(item.slotDate)
                        )
                    ).apply(::add)
                }

                // The handler gets the full source list so it can look up the original
                // Consultation by id for its type and status.
                item.onClick = { onConsultationClicked(item.id, consultations) }
                item.onLaboratoryClick = (::showScreen)
                item.onDoctorDetails = { _screenEvent.postValue(ScreenEvent.Doctor(item.doctorId, item.specializationId)) }
                item.onCloseBanner = (::closeResaleCard)
                item.onClickBanner = {
                    it.link?.let { link -> linkHandler(link, title = it.title) }
                }

                ConsultationItem(item).apply(::add)
            }

            // When there are no consultations and no telecheckups, the resale cards are removed
            // too, so Content is posted with an empty list.
            if (consultations.isEmpty() && telecheckups.isEmpty()) {
                clear()
            }
        }
    }

    private fun linkHandler(webViewUrl: String, title: String? = null) {
        if (webViewUrl.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(webViewUrl))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(webViewUrl, title))
        }
    }

    private fun closeResaleCard(id: Long) {
        resaleInteractor.setResalesBanner(id)
    }

    /**
     * Logs a Laboratory event for the consultation id before asking the UI to open its analyses.
     */
    private fun showScreen(id: Long) {
        AnalyticalService.trackEvent(
            MetricType.MY_CONSULTATION.value,
            "Laboratory",
            id.toString()
        )
        _screenEvent.postValue(ScreenEvent.Analyzes(id))
    }

    private fun onConsultationClicked(consultationId: Long, list: List<Consultation>) {
        // first throws if the id is not in the list. The list is the same one the items were built
        // from.
        val item = list.first { it.id == consultationId }
        AnalyticalService.trackEvent(
            MetricType.MY_CONSULTATION.value,
            when(item.type) {
                // Any type other than CLINIC, including null, is tracked as Online.
                ConsultationType.CLINIC -> "Clinic"
                else -> "Online"
            },
            item.id.toString()
        )
        when (list.first { it.id == consultationId }.status) {
            // Only FILLED consultations open the result screen. Every other status opens the
            // details screen.
            ConsultationStatus.FILLED -> {
                _screenEvent.postValue(ScreenEvent.Result(consultationId))
            }
            else -> {
                _screenEvent.postValue(ScreenEvent.Details(consultationId))
            }
        }
    }

    private fun showTelecheckup(id: Long) {
        // The telecheckup id is passed as the second argument here and a single space as the
        // third, unlike the other trackEvent calls in this class.
        AnalyticalService.trackEvent(MetricType.GO_TELECHECKUPS.value, id.toString(), " ")

        _screenEvent.postValue(ScreenEvent.Telecheckup(id))
    }

    /**
     * Each of these subscriptions passes a callback that calls loadedContent, so every emission
     * reloads the whole list. Overlapping reloads cancel the earlier load.
     */
    private fun subscribeOnTelecheckup() {
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.onStepSharedFlow, {
                loadedContent()
            })
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(ordersInteractor.onConsultationCanceledSharedFlow, {
                loadedContent()
            })
        }
    }

    private fun subscribeOnCodeActivated() {
        viewModelScope.launch {
            flowHandler(promoCodeInteractor.onPromoCodeActivate, {
                loadedContent()
            })
        }
    }

    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(resaleInteractor.onResalesSharedFlow, {
                loadedContent()
            })
        }
    }

    /**
     * Appointment state changes coming from UserInteractor rebuild the list the same way.
     */
    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(userInteractor.onChangeAppointmentState, { loadedContent() })
        }
    }
}
