/*
 * Builds and serves the widget list for the planned-consultations screen. loadedContent combines
 * scheduled consultations, telecheckups and medcards, and getWidgetData turns each combined
 * emission into widgets in a fixed order: a telecheckup block, resale cards, then consultations
 * under date headers. The result reaches the UI through screenState, and navigation requests go
 * out through screenEvent. Callbacks attached to the widgets post those events or remove closed
 * resale cards. Eight shared-flow subscriptions started in init each call loadedContent again, and
 * that call cancels the previous load job, so only the newest collector keeps posting state.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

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
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateData
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationItem
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.telecheckup.TelecheckupData
import ru.velnevan.widgets.telecheckup.TelecheckupLayoutWidget

class PlannedConsultationViewModel(
    private val userInteractor: UserInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val shopInteractor: ShopInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: PlannedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper,
    private val resaleInteractor: ResalesInteractor,
    private val analyzesInteractor: AnalyzesInteractor
) : ViewModel() {

    /**
     * Starts as Loading and is replaced only by Content from loadedContent; nothing in this class
     * posts any other state.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Backed by SingleLiveEvent so that navigation requests such as Doctor, Deeplink or Result are
     * meant to be delivered once rather than replayed to a new observer.
     */
    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Carries the resale item whose close button was pressed, so the UI can drop that single
     * widget without waiting for a reload.
     */
    private val _removeWidget: MutableLiveData<WidgetItem> = MutableLiveData()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * Kept so that each reload can cancel the running collection; without it, every refresh would
     * add one more collector posting Content.
     */
    private var loadJob: Job? = null

    /**
     * The subscriptions are launched before the first load, and each of them reacts to an emission
     * by reloading everything.
     */
    init {
        subscribeOnConsultationCreated()
        subscribeOnNewProductActivated()
        subscribeOnConsultationCanceled()
        subscriptionOnTelecheckup()
        subscriptionProductBought()
        subscribeOnAnalysesBuy()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()
        loadedContent()
    }

    /**
     * Each call cancels the previous collector and launches a new one of the combined flow in
     * viewModelScope; it is cancelled when the ViewModel is cleared.
     */
    fun loadedContent() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // combine emits only after all three sources have emitted once, then again whenever
            // any one of them emits, so the whole list is rebuilt on each change; postValue lets
            // the result be delivered from whatever thread the collection runs on.
            flowHandler(
                flow = combine(
                    userInteractor.getScheduledConsultations(), telecheckupInteractor.getTelechackups(),
                    medcardInteractor.getMedcards()
                ) { consultations, telecheckups, medcards ->
                    getWidgetData(consultations, telecheckups, medcards)
                },
                coroutineScope = this
            ) { items ->
                _screenState.postValue(
                    ScreenState.Content(
                        items = items
                    )
                )
            }
        }
    }

    private fun getWidgetData(
        consultations: List<Consultation>,
        telecheckups: List<Telecheckup>,
        medcards: List<Medcard>
    ): List<WidgetItem> {
        // first throws if no medcard has relationship id 1, so the medcards list must contain that
        // entry for the screen to build.
        val mainMedcard = medcards.first { it.relationship.id == 1L }
        val widgets = mutableListOf<WidgetItem>()

        // Resales are read synchronously on every rebuild rather than combined; their changes
        // arrive through the onResalesSharedFlow subscription, which triggers a reload.
        val resales = resaleInteractor.getAll(ScreenType.MY_NOTES)

        // The telecheckup block is added only when the list is non-empty, and each mapped item
        // gets a click handler that opens that telecheckup.
        telecheckups
            .takeIf { it.isNotEmpty() }
            ?.let {
                telechackupMapper.map(it).map { data -> data.apply {
                    onClick = { simpleId -> showTelecheckup(simpleId) }
                }}
            }?.also {
                widgets.add(
                    TelecheckupLayoutWidget(
                        TelecheckupData(
                            list = it
                        )
                    )
                )
            }
        resales.forEach { card ->
            val resaleItem = ResaleItem(card.toMap())
            // Closing a resale card both posts it for removal from the UI and records the closure
            // through setResalesBanner.
            resaleItem.itemData.onClose = {
                _removeWidget.postValue(resaleItem)
                closeResaleCard(card.id)
            }
            // Click and buy behave the same: the card link is routed through linkHandler, and a
            // card without a link does nothing.
            resaleItem.itemData.onClick = {
                card.link?.let { link ->
                    linkHandler(link, card.title)
                }
            }
            resaleItem.itemData.onBuy = {
                card.link?.let { link ->
                    linkHandler(link, card.title)
                }
            }
            widgets.add(resaleItem)
        }
        // Far-future start value so the first consultation always gets a date header
        var currentDate = LocalDate.now().plusDays(1000)
        val consultationPres = consultationMapper.map(consultations, mainMedcard)
        consultationPres.forEach {
            // A header is inserted whenever the date differs from the previous item's date, so
            // only consecutive same-day items share one header. For example, mapper output dated
            // A, A, B produces header A, item, item, header B, item.
            if (!it.slotDate.toDate().equals(currentDate.toDate())) {
                currentDate = it.slotDate
                widgets.add(
                    ConsultationDateItem(
                        ConsultationDateData(
                            date = dateMapper.mapDate(currentDate)
                        )
                    )
                )
            }
            // The click passes the full original consultations list so the matching Consultation
            // can be found by id.
            it.onClick = {
                onConsultationClicked(
                    it.id, consultations
                )
            }
            it.onLaboratoryClick = {
                showScreen(it)
            }
            it.onDoctorDetails = {
                _screenEvent.postValue(
                    ScreenEvent.Doctor(
                        it.doctorId,
                        it.specializationId
                    )
                )
            }
            // Banners embedded in a consultation are closed through the same resale call, but
            // unlike standalone resale cards they are not posted to removeWidget.
            it.onCloseBanner = { id ->
                closeResaleCard(id)
            }
            it.onClickBanner = { 
                it.link?.let { link ->
                    linkHandler(link, it.title)
                }
            }
            widgets.add(
                ConsultationItem(it)
            )
        }
        // When there are neither consultations nor telecheckups, an empty list is returned even if
        // resale cards were built, so Content arrives with no items.
        return if (consultations.isNotEmpty() || telecheckups.isNotEmpty()) widgets else listOf()
    }

    private fun linkHandler(
        link: String,
        title: String? = null
    ) {
        if (link.startsWith("dr://")) {
            _screenEvent.postValue(
                ScreenEvent.Deeplink(link)
            )
        } else {
            _screenEvent.postValue(
                ScreenEvent.WebView(link, title)
            )
        }

    }

    private fun closeResaleCard(id: Long) {
        resaleInteractor.setResalesBanner(id)
    }

    private fun showScreen(id: Long) {
        // The analytics event is tracked before the navigation event is posted.
        AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, "Laboratory", "$id")
        _screenEvent.postValue(
            ScreenEvent.Analyzes(
              id
            )
        )
    }

    private fun onConsultationClicked(id: Long, consultations: List<Consultation>) {
        // first throws if no consultation has this id.
        consultations.first { it.id == id }.let {
            AnalyticalService.trackEvent(
                MetricType.MY_CONSULTATION.value,
                when (it.type) {
                    ConsultationType.CLINIC -> "Clinic"
                    else -> "Online"
                },
                "${it.id}"
            )
            // A FILLED consultation opens its result screen; any other status opens the details
            // screen.
            when (it.status) {
                ConsultationStatus.FILLED -> _screenEvent.postValue(
                    ScreenEvent.Result(
                        it.id
                    )
                )
                else -> _screenEvent.postValue(
                    ScreenEvent.Details(
                        it.id
                    )
                )
            }
        }
    }

    private fun showTelecheckup(id: Long) {
        // The telecheckup id goes in the second analytics argument, and a single space fills the
        // third.
        AnalyticalService.trackEvent(MetricType.GO_TELECHECKUPS.value, "$id", " ")
        _screenEvent.postValue(
            ScreenEvent.Telecheckup(
                id
            )
        )
    }

    private fun subscriptionOnTelecheckup() {
        viewModelScope.launch {
            flowHandler(
                flow = telecheckupInteractor.onStepSharedFlow,
                coroutineScope = this
            ) {
                // The emitted value is ignored; any step event just triggers a full reload, which
                // replaces the running load job.
                loadedContent()
            }
        }
    }

    private fun subscribeOnNewProductActivated() {
        viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.onPromoCodeActivate,
                coroutineScope = this
            ) {
                // Promo-code activation can change what the user is entitled to, so the list is
                // rebuilt.
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCreated() {
        viewModelScope.launch {
            flowHandler(
                flow = basketInteractor.onOrderCreateSharedFlow,
                coroutineScope = this
            ) {
                // A created order triggers a reload so that a newly booked consultation appears.
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(
                flow = ordersInteractor.onConsultationCanceledSharedFlow,
                coroutineScope = this
            ) {
                // A cancellation triggers a reload so that the cancelled consultation is reflected
                // in the list.
                loadedContent()
            }
        }
    }

    private fun subscribeOnAnalysesBuy() {
        viewModelScope.launch {
            flowHandler(
                flow = analyzesInteractor.onLaboratorySharedFlow,
                coroutineScope = this
            ) {
                // Laboratory purchases from analyzesInteractor also trigger a reload.
                loadedContent()
            }
        }
    }

    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(
                flow = resaleInteractor.onResalesSharedFlow,
                coroutineScope = this
            ) {
                // Resale changes are picked up only through this reload, because getWidgetData
                // reads them synchronously.
                loadedContent()
            }
        }
    }

    private fun subscriptionProductBought() {
        viewModelScope.launch {
            flowHandler(
                flow = shopInteractor.onProductBought,
                coroutineScope = this
            ) {
                // A shop purchase triggers a full reload, the same as the other subscriptions.
                loadedContent()
            }
        }
    }

    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.onChangeAppointmentState,
                coroutineScope = this
            ) {
                // Appointment state changes reported by userInteractor trigger a reload as well;
                // this is the eighth subscription started in init.
                loadedContent()
            }
        }
    }
}
