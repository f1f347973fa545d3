/*
 * Builds the widget list for the planned-records screen from scheduled consultations and
 * telecheckups, and rebuilds it whenever one of several interactor event flows emits.
 * loadedContent combines the two data flows, turns each emission into widgets through
 * getWidgetData and posts the result as Content. Callbacks attached to those widgets send user
 * actions to screenEvent as navigation events and to removeWidget, record analytics, and save
 * resale banner dismissals. The init block starts every event subscription and then the first
 * load; each subscription simply calls loadedContent again.
 */
package ru.velnevan.app.ui.main.records.planned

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
import ru.velnevan.app.ui.main.my_notes.planned_screen.PlannedConsultationToPresModelMapper
import ru.velnevan.app.ui.main.records.archive.TelechackupToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateData
import ru.velnevan.widgets.consultation.my_notes.ConsultationDateItem
import ru.velnevan.widgets.consultation.my_notes.ConsultationItem
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.telecheckup.TelecheckupData
import ru.velnevan.widgets.telecheckup.TelecheckupLayoutWidget

class PlannedViewModel(
    private val userInteractor: UserInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val shopInteractor : ShopInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val telechackupMapper: TelechackupToPresModelMapper,
    private val consultationMapper: PlannedConsultationToPresModelMapper,
    private val dateMapper: DatePresModelMapper,
    private val resaleInteractor: ResalesInteractor,
    private val analyzesInteractor: AnalyzesInteractor
) : ViewModel() {

    /**
     * Starts as Loading, and this class only ever replaces it with Content.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Widget callbacks post navigation requests here, such as details, result, doctor, laboratory,
     * telecheckup, deeplink or web page.
     */
    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent


    /**
     * Lets the view remove a dismissed resale card at once, without waiting for a reload.
     */
    private val _removeWidget: MutableLiveData<WidgetItem> = MutableLiveData()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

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
     * Holds the collection that loadedContent most recently launched.
     */
    private var loadJob: Job? = null

    /**
     * Every call cancels the collection that the previous call launched and launches another.
     */
    fun loadedContent() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // combine emits only after both sources have emitted once, then again with the latest
            // pair whenever either one emits, so every change rebuilds the whole list.
            flowHandler(
                flow = combine(
                    userInteractor.getScheduledConsultations(),
                    telecheckupInteractor.getTelechackups()
                ) { consultation, telecheckups ->
                    getWidgetData(consultation, telecheckups)
                }
            ) {
                _screenState.postValue(ScreenState.Content(it))
            }
        }
    }

    /**
     * Output order is: for each mapped consultation, an optional date header, the consultation,
     * then its doctor resale banners; next, one telecheckup block; last, the screen-level resale
     * banners.
     */
    fun getWidgetData(
        consultations: List<Consultation>,
        telecheckups: List<Telecheckup>,
    ): List<WidgetItem> {
        val result = mutableListOf<WidgetItem>()
        // Both banner lists are read once per build: MY_NOTES banners go at the end of the list,
        // while MY_NOTES_DOCTOR banners are attached to matching consultations.
        val finishedBannerList = resaleInteractor.getAll(ScreenType.MY_NOTES)
        val finishedBannerListDoctor = resaleInteractor.getAll(ScreenType.MY_NOTES_DOCTOR)
        // Far-future start value so the first consultation always gets a date header
        var earliestDate: LocalDate = LocalDate.now().plusDays(1000)
        val consultationMapped = consultationMapper.map(consultations)
        // A header is added whenever a slot's date differs from the last header's date. For
        // example, slots dated 5, 5 and 6 give header, item, item, header, item. Equal dates that
        // are not next to each other in the mapper's output each get their own header.
        consultationMapped.forEach { consultation ->
            if (consultation.slotDate.toDate() != earliestDate.toDate()) {
                earliestDate = consultation.slotDate
                val consultationDateData = ConsultationDateData(dateMapper.mapDate(consultation.slotDate))
                val consultationDateItem = ConsultationDateItem(consultationDateData)
                result.add(consultationDateItem)
            }
            // Captures the unmapped consultations list so the click handler can read type and
            // status, which the mapped model may not carry.
            consultation.onClick = {
                onConsultationClicked(consultation.id, consultations)
            }
            consultation.onLaboratoryClick = {
                showScreen(it)
            }
            consultation.onDoctorDetails = {
                _screenEvent.postValue(ScreenEvent.Doctor(consultation.doctorId, consultation.specializationId))
            }
            consultation.onCloseBanner = {
                closeResaleCard(it)
            }
            consultation.onClickBanner = {
                it.link?.let { link -> linkHandler(link, it.title) }
            }

            result.add(ConsultationItem(consultation))

            // Matches on the banner's orderId against the consultation id, so a consultation may
            // have zero or several banners.
            val resaleConsultationList = finishedBannerListDoctor.filter { it.orderId == consultation.id }

            if(resaleConsultationList.isNotEmpty()) {
                resaleConsultationList.forEach { resale ->
                    val resaleItem = ResaleItem(resale.toMap())
                    // Posts the removal for the view first, then saves the dismissal through the
                    // interactor.
                    resaleItem.itemData.onClose = {
                        _removeWidget.postValue(resaleItem)
                        closeResaleCard(resale.id)
                    }
                    resaleItem.itemData.onClick = {
                        resale.link?.let { link -> linkHandler(link, resale.title) }
                    }
                    result.add(resaleItem)
                }
            }

        }
        // All telecheckups go into a single widget, and it is added only when at least one exists.
        if (telecheckups.isNotEmpty()) {
            val telechackupMapped = telechackupMapper.map(telecheckups)
            telechackupMapped.forEach {
                it.onClick = {
                    showTelecheckup(it)
                }
            }
            val telecheckupItemData =
                TelecheckupData(telechackupMapped)
            result.add(TelecheckupLayoutWidget(telecheckupItemData))
        }
        // Screen-level banners get the same close and click handling, plus onBuy, which opens the
        // same link as onClick.
        finishedBannerList.forEach { resale ->
            val resaleItem = ResaleItem(resale.toMap())
            resaleItem.itemData.onClose = {
                _removeWidget.postValue(resaleItem)
                closeResaleCard(resale.id)
            }
            resaleItem.itemData.onClick = {
                resale.link?.let {
                    linkHandler(it, resale.title)
                }
            }
            resaleItem.itemData.onBuy = {
                resale.link?.let {
                    linkHandler(it, resale.title)
                }
            }
            result.add(resaleItem)
        }

        // When there are no consultations and no telecheckups, the list is empty, so banners alone
        // are never shown.
        return if (consultations.isEmpty() && telecheckups.isEmpty()) mutableListOf() else result
    }

    private fun linkHandler(url: String, title : String? = null) {
        if(url.startsWith("dr://")) {
            _screenEvent.postValue(ScreenEvent.Deeplink(url))
        } else {
            _screenEvent.postValue(ScreenEvent.WebView(url, title))
        }
    }

    private fun closeResaleCard(id: Long) {
        // Only saves the dismissal; any refresh depends on resaleInteractor's own event flow.
        resaleInteractor.setResalesBanner(id)
    }

    private fun showScreen(labId: Long) {
        // Logs the laboratory id as the event label before navigating.
        AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, "Laboratory", labId.toString())
        _screenEvent.postValue(ScreenEvent.Analyzes(labId))
    }

    private fun onConsultationClicked(consultationId: Long, consultations: List<Consultation>) {
        // Looks up the id in the list captured when the widgets were built, not in the latest
        // data.
        val consultation = consultations.first { it.id == consultationId }
        // Every type other than CLINIC is reported as "Online".
        val type = when(consultation.type) {
            ConsultationType.CLINIC -> "Clinic"
            else -> "Online"
        }
        AnalyticalService.trackEvent(MetricType.MY_CONSULTATION.value, type, consultation.id.toString())
        // A FILLED consultation opens its result screen; every other status opens its details.
        when(consultation.status) {
            ConsultationStatus.FILLED -> {
                _screenEvent.postValue(ScreenEvent.Result(consultation.id))
            }
            else -> _screenEvent.postValue(ScreenEvent.Details(consultation.id))
        }
    }

    private fun showTelecheckup(telechackupId: Long) {
        // Passes the telecheckup id as the second analytics argument and a single space as the
        // third.
        AnalyticalService.trackEvent(MetricType.GO_TELECHECKUPS.value, telechackupId.toString(), " ")
        _screenEvent.postValue(
            ScreenEvent.Telecheckup(id = telechackupId)
        )
    }

    /**
     * Each subscribe method follows the same pattern: it collects one interactor flow for the life
     * of viewModelScope and reloads the screen on every emission, ignoring the value.
     */
    private fun subscriptionOnTelecheckup() {
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.onStepSharedFlow) {
                loadedContent()
            }
        }
    }


    private fun subscribeOnNewProductActivated() {
        viewModelScope.launch {
            flowHandler(promoCodeInteractor.onPromoCodeActivate){
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCreated() {
        viewModelScope.launch {
            flowHandler(basketInteractor.onOrderCreateSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(ordersInteractor.onConsultationCanceledSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscribeOnAnalysesBuy() {
        viewModelScope.launch {
            flowHandler(analyzesInteractor.onLaboratorySharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(resaleInteractor.onResalesSharedFlow) {
                loadedContent()
            }
        }
    }

    private fun subscriptionProductBought() {
        viewModelScope.launch {
            flowHandler(shopInteractor.onProductBought) {
                loadedContent()
            }
        }
    }

    /**
     * Appointment state changes from userInteractor also trigger a full reload.
     */
    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(userInteractor.onChangeAppointmentState){
                loadedContent()
            }
        }
    }
}
