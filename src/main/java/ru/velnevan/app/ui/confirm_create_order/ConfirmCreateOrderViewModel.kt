/*
 * The view model runs a confirmation screen for either a laboratory analysis payment or a
 * consultation order, and confirmCreateOrder decides which. On construction, a non-null labId
 * confirms the lab payment; otherwise order info is loaded, from the basket or from telecheckup,
 * together with the communication options. Either load ends by posting ScreenState.Content. When
 * the user confirms, startBookConsultation books the lab or creates the order; with showChoice it
 * first posts the chosen channel, and then showResultOrder switches to ScreenState.Order. Loaded
 * and created data are kept in fields, so later taps (route, agreements, calendar, close) can read
 * them after the coroutines have posted their results.
 */
package ru.velnevan.app.ui.confirm_create_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.data.api.network.models.toCalendarData
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class ConfirmCreateOrderViewModel(
    private val confirmCreateOrder: ConfirmCreateOrder,
    private val analyzesInteractor: AnalyzesInteractor,
    private val dialogsManager: DialogsManager,
    private val ordersInteractor: OrdersInteractor,
    private val translationInteractor: TranslationInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val basketInteractor: BasketInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val orderInfoToPresModelMapper: OrderInfoToPresModelMapper,
    private val communicationInteractor: CommunicationInteractor,
    private val userSession: UserSession,
    private val labInfoToPresModelMapper: LabInfoToPresModelMapper,
    private val orderResultsToPresModelMapper: OrderResultsToPresModelMapper,
    private val googleCalendarManager: GoogleCalendarManager
) : ViewModel() {

    /**
     * Stays null until confirmLab's flow maps a value, so showPathToLaboratory does nothing before
     * then.
     */
    private var analyzesOrder: AnalyzesOrder? = null
    /**
     * Assigned only inside loadBasket's combine, so until then showAgreements, addCalendarEvent
     * and the analytics in startBookConsultation get null data.
     */
    private var orderInfo: OrderInfo? = null
    private var consultationBooked: Boolean = false
    /**
     * Set once an order is created, and read by closeScreen to choose between going to the records
     * menu and a plain close.
     */
    private var createOrderResults: OrderResults? = null

    /**
     * Set from outside; its type goes to postCommunication, which falls back to CHAT when this is
     * null, and its lowercased title is added to the booking text.
     */
    var selectChoice: Communication? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setTextButton = MutableLiveData<String>("")
    val setTextButton: LiveData<String> = _setTextButton

    private val _setTitle = MutableLiveData<String>("")
    val setTitle: LiveData<String> = _setTitle

    private val _setLoaderVisibility = MutableLiveData<Boolean>()
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    private val _setBookResultsViewVisibility = MutableLiveData<Boolean>()
    val setBookResultsViewVisibility: LiveData<Boolean> = _setBookResultsViewVisibility

    private val _setBookingInfoViewVisibility = MutableLiveData<Boolean>()
    val setBookingInfoViewVisibility: LiveData<Boolean> = _setBookingInfoViewVisibility

    /**
     * Starts from isDuty, and only the consultation branch of startBookConsultation hides it.
     */
    private val _setDescriptionVisibility = MutableLiveData<Boolean>(confirmCreateOrder.isDuty)
    val setDescriptionVisibility: LiveData<Boolean> = _setDescriptionVisibility

    private val _setCalendarViewVisibility = MutableLiveData<Boolean>()
    val setCalendarViewVisibility: LiveData<Boolean> = _setCalendarViewVisibility

    private val _toggleConfirmation = MutableLiveData<Boolean>()
    val toggleConfirmation: LiveData<Boolean> = _toggleConfirmation

    private val _setTextButtonYes = MutableLiveData<String>()
    val setTextButtonYes: LiveData<String> = _setTextButtonYes

    /**
     * Starts true; toggleConfirmation always carries the inverse and the calendar analytics send
     * its negation.
     */
    private var isNoLongerCalendar = true

    /**
     * Runs once per view model: labId picks both the data load and the close-button text, isDuty
     * picks the title, and showChoice decides whether the yes-button text is posted at all.
     */
    init {
        if (confirmCreateOrder.labId != null) {
            // labId is read again after the null check, so the elvis only satisfies the type.
            confirmLab(confirmCreateOrder.labId ?: 0)
            _setTextButton.postValue(
                translationInteractor.findTranslationInCache("order.created.laboratory.close")
            )
        } else {
            // orderId may be null here and is passed on unchanged.
            loadBasket(confirmCreateOrder.orderId)
            _setTextButton.postValue(
                translationInteractor.findTranslationInCache("recorded.button.title")
            )
        }
        if (confirmCreateOrder.isDuty) {
            _setTitle.postValue(
                translationInteractor.findTranslationInCache("sign.up.title")
            )
        } else {
            _setTitle.postValue(
                translationInteractor.findTranslationInCache("confirm.order.title")
            )
        }
        if (confirmCreateOrder.showChoice) {
            _setTextButtonYes.postValue(
                translationInteractor.findTranslationInCache("confirm.order.button.title")
            )
        }
    }

    /**
     * Flips the flag on each call, e.g. from true, setConfirmation(false) stores false, posts true
     * to toggleConfirmation and saves false to the session; the next call reverses all three.
     */
    fun setNoLongerCalendarAddEvent() {
        setConfirmation(!isNoLongerCalendar)
    }

    private fun setConfirmation(value: Boolean) {
        isNoLongerCalendar = value
        _toggleConfirmation.postValue(!value)
        // The stored session flag is what showResultOrder later checks before posting calendar
        // visibility.
        userSession.markOnCalendarAsWatched(value)
    }

    /**
     * Adds the booked slot to the device calendar, as the order success popup does, then closes.
     */
    fun addCalendarEvent() {
        // orderInfo?.to may be null, so toCalendarData is called on a nullable receiver.
        // closeScreen runs straight after, whatever the permission check does.
        googleCalendarManager.checkPermission(orderInfo?.to.toCalendarData())
        closeScreen()
    }

    /**
     * The last argument is "true" when isNoLongerCalendar is false.
     */
    fun trackEventCalendar(type: MetricType) {
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CALENDAR.value,
            type.value,
            isNoLongerCalendar.not().toString()
        )
    }

    /**
     * Posts nothing when the order info or its doctor slot is missing.
     */
    fun showAgreements() {
        orderInfo?.to?.doctorTimeSlot?.let { doctorTimeSlot ->
            _screenEvent.postValue(ScreenEvent.Documents(doctorTimeSlot.slotId))
        }
    }

    /**
     * The lab path books payment for labId; the consultation path hides the description, logs the
     * doctor and specialization from orderInfo, and then creates the order.
     */
    fun startBookConsultation() {
        if (confirmCreateOrder.labId != null) {
            bookLab(confirmCreateOrder.labId ?: 0)
        } else {
            _setDescriptionVisibility.postValue(false)
            AnalyticalService.trackEvent(
                MetricType.DOCTOR_CONFIRM.value,
                orderInfo?.to?.doctor,
                orderInfo?.to?.specialization
            )
            bookConsultation()
        }
    }

    /**
     * After a created order it opens the RECORDS menu and posts MainScreen; before that it only
     * posts CloseScreen.
     */
    fun closeScreen() {
        if (createOrderResults != null) {
            mainScreenContentService.openMenu(Menu.RECORDS)
            refreshMainScreen()
        } else {
            _screenEvent.postValue(ScreenEvent.CloseScreen)
        }
    }

    private fun refreshMainScreen() {
        _screenEvent.postValue(ScreenEvent.MainScreen)
    }

    /**
     * Uses the coordinates of the created order, and both must be non-null for the map to open.
     */
    fun showPath() {
        createOrderResults?.latitude?.let { latitude ->
            createOrderResults?.longitude?.let { longitude ->
                startActivitiesManager.showLocationOnMap(latitude, longitude)
            }
        }
    }

    fun showPathToLaboratory() {
        analyzesOrder?.laboratory?.latitude?.let { latitude ->
            analyzesOrder?.laboratory?.longitude?.let { longitude ->
                startActivitiesManager.showLocationOnMap(latitude.toDouble(), longitude.toDouble())
            }
        }
    }

    /**
     * The title changes to the "write down" text before the request. Success shows the Analyzes
     * state and hides the booking info; failure shows a snackbar, restores the confirm title and
     * hides the loader.
     */
    private fun bookLab(labId: Long) {
        viewModelScope.launch {
            _setTitle.postValue(translationInteractor.findTranslationInCache("confirm.order.write.down"))
            flowHandler(analyzesInteractor.postAnalyzesPayment(labId),
                {
                    _setTitle.postValue(translationInteractor.findTranslationInCache("recorded.title"))
                    _screenState.postValue(ScreenState.Analyzes(it))
                    _setBookingInfoViewVisibility.postValue(false)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                    _setTitle.postValue(translationInteractor.findTranslationInCache("confirm.order.title"))
                    _setLoaderVisibility.postValue(false)
                }
            )
        }
    }

    /**
     * Creates the order and maps it to OrderResults.
     */
    private fun bookConsultation() {
        viewModelScope.launch {
            flowHandler(
                generateCreateOrderSource().map { orderResultsToPresModelMapper.toMap(it) },
                {
                    // Stored before branching, so closeScreen still navigates to records even if
                    // the communication post later fails.
                    createOrderResults = it
                    if (confirmCreateOrder.showChoice) {
                        postChoice(it)
                    } else {
                        showResultOrder(it)
                    }
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                    _setTitle.postValue(translationInteractor.findTranslationInCache("confirm.order.title"))
                    _setLoaderVisibility.postValue(false)
                }
            )
        }
    }

    /**
     * Fetches the lab payment confirmation and shows it as Content; errors only show a snackbar,
     * leaving the initial Loading state.
     */
    private fun confirmLab(labId: Long) {
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.postAnalyzesPaymentConfirm(labId).map {
                    // Kept for the route to the laboratory
                    analyzesOrder = it
                    labInfoToPresModelMapper.map(it)
                },
                {
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Combine waits for both flows to emit once, then re-maps whenever either emits, so Content
     * always reflects the latest order info and communication list.
     */
    private fun loadBasket(orderId: String?) {
        viewModelScope.launch {
            flowHandler(
                generateLoadInfoSource(orderId).combine(
                    communicationInteractor.getCommunication()
                ) { info, communications ->
                    // Kept for the agreements screen and analytics
                    orderInfo = info
                    orderInfoToPresModelMapper.map(info, communications)
                },
                {
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Shows the loader, logs the selected channel type, and then sends it for the order, with 0
     * when the order has no id. Both success and failure end in showResultOrder, so a failed
     * channel post never hides the booked order.
     */
    private fun postChoice(order: OrderResults) {
        _setLoaderVisibility.postValue(true)
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_CONFIRM.value,
            selectChoice?.type?.value
        )
        viewModelScope.launch {
            flowHandler(
                communicationInteractor.postCommunication(
                    order.orderId ?: 0,
                    selectChoice?.type ?: CommunicationType.CHAT
                ),
                {
                    showResultOrder(order)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                    showResultOrder(order)
                }
            )
        }
    }

    /**
     * With showChoice the extra text joins the booking info, the translated label and the
     * lowercased choice title, e.g. "Mon 10:00", "via" and "Chat" give "Mon 10:00 via chat".
     * Without showChoice it is null.
     */
    private fun showResultOrder(order: OrderResults) {
        val communicationLabel = translationInteractor.findTranslationInCache("recorded.communication.selected")
        _setTitle.postValue(
                translationInteractor.findTranslationInCache("recorded.title")
        )
        _screenState.postValue(ScreenState.Order(
            order,
            if (confirmCreateOrder.showChoice){
                "${order.bookingInfo} $communicationLabel ${selectChoice?.title?.lowercase()}"
            }else {
                null
            }
        ))
        _setBookResultsViewVisibility.postValue(true)
        _setBookingInfoViewVisibility.postValue(false)
        // Calendar visibility is posted only when the session flag is set, and then it is true
        // only for showChoice orders that are not duty.
        if (userSession.isOnCalendarWatched()) {
            _setCalendarViewVisibility.postValue(
                confirmCreateOrder.showChoice && (!confirmCreateOrder.isDuty)
            )
        }
        // Set after the result state has been posted.
        consultationBooked = true
    }

    /**
     * Without a telecheckup step, a null orderId uses auto-pay and a present one pays that order.
     * With a step, the telecheckup order is built from slot, specialization and appointment type,
     * each defaulting to 0.
     */
    private fun generateCreateOrderSource(): Flow<CreateOrder> {
        return if (confirmCreateOrder.telecheckupStepId == null) {
            if (confirmCreateOrder.orderId == null) {
                basketInteractor.createOrderBasketAutoPay()
            } else {
                basketInteractor.createOrderBasketPay(confirmCreateOrder.orderId ?: "0")
            }
        } else {
            telecheckupInteractor.createOrder(
                confirmCreateOrder.telecheckupStepId ?: 0,
                TelecheckupBasket(
                    confirmCreateOrder.slotId ?: 0,
                    confirmCreateOrder.specializationId ?: 0,
                    confirmCreateOrder.appointmentTypeId ?: 0
                )
            )
        }
    }

    /**
     * Same split as generateCreateOrderSource, but the basket branch passes orderId even when it
     * is null.
     */
    private fun generateLoadInfoSource(orderId: String?): Flow<OrderInfo> {
        return if (confirmCreateOrder.telecheckupStepId == null) {
            ordersInteractor.getBasket(orderId)
        } else {
            telecheckupInteractor.getOrderInfo(
                confirmCreateOrder.telecheckupStepId ?: 0,
                TelecheckupBasket(
                    confirmCreateOrder.slotId ?: 0,
                    confirmCreateOrder.specializationId ?: 0,
                    confirmCreateOrder.appointmentTypeId ?: 0
                )
            )
        }
    }

    /**
     * Unlike closeScreen, this always opens the records menu, whether or not an order was created.
     */
    fun transitionMainScreen() {
        mainScreenContentService.openMenu(Menu.RECORDS)
        _screenEvent.postValue(ScreenEvent.MainScreen)
    }

}
