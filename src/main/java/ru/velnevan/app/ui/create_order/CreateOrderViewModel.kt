/*
 * Drives the order confirmation screen: on creation it clears the basket, loads communication
 * types, adds the chosen slot to the basket, then loads order info and bank cards and maps them
 * into widget items posted as ScreenState.Content. Basket, order, promo and discount state sit in
 * private fields that mapData reads on every rebuild, and the widget models call back into the
 * view model through lambdas set during mapping. bookConsultation creates the order, may post the
 * chosen communication type, then opens the records menu and emits a success event. A medcard
 * change reruns the whole loading chain after clearing basket and promo state, while an added bank
 * card reloads only order info and cards.
 */
package ru.velnevan.app.ui.create_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.coroutine.ui
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.data.api.network.models.toCalendarData
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.CommunicationFileData
import ru.velnevan.widgets.create_order.PromoPressModel
import ru.velnevan.widgets.create_order.bank_card.OrderBankCardsLayoutItem
import ru.velnevan.widgets.create_order.communications.OrderCommunicationsItem
import ru.velnevan.widgets.create_order.medcard.OrderMedcardSelectItem
import ru.velnevan.widgets.create_order.order_info.OrderInfoItem
import ru.velnevan.widgets.create_order.promo.OrderPromoItem
import ru.velnevan.widgets.create_order.select_info.SelectInfoItem

/**
 * Dependencies are supplied from outside; confirmCreateOrder carries the slot, specialization,
 * order and telecheckup ids that pick which basket and order calls run.
 */
class CreateOrderViewModel(
    private val confirmCreateOrder: ConfirmCreateOrder,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val bankCardsInteractor: BankInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val communicationInteractor: CommunicationInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val dialogsManager: DialogsManager,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val contactsService: ContactsService,
    private val mapper: CreateOrderMapper
) : ViewModel() {

    /**
     * Kept as a plain field beside _toggleConfirmation because postValue delivers later, and
     * checkButton must read the new state at once.
     */
    private var isToggleConfirmation = false

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Holds a text key, switched between the paid and free variants once the basket price is
     * known.
     */
    private val _setTextButton = MutableLiveData("confirm.order.sign.up.pay")
    val setTextButton: LiveData<String> = _setTextButton

    private val _setLoaderVisibility = MutableLiveData<Boolean>()
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    /**
     * Starts disabled and is recomputed only by checkButton.
     */
    private val _setSignButtonEnabledState = MutableLiveData(false)
    val setSignButtonEnabledState: LiveData<Boolean> = _setSignButtonEnabledState

    private val _toggleConfirmation = MutableLiveData(isToggleConfirmation)
    val toggleConfirmation: LiveData<Boolean> = _toggleConfirmation

    private var basketInfo: BasketInfo? = null

    private var orderInfo: OrderInfo? = null

    /**
     * Only one promo check runs at a time; a new entry cancels the job held here.
     */
    private var checkPromoCodeJob: Job? = null
    private var aDiscount: Discount? = null
    /**
     * Replaced on every mapData call, so it always targets the order info model of the latest
     * list.
     */
    private var activateDiscount: (Discount) -> Unit = {}

    private var changedMedcard = false
    /**
     * Set when adding the slot fails and cleared on the next success; while true the sign-up
     * button stays disabled.
     */
    private var errorSignUp = false

    /**
     * Changed by the communication widget and sent with postChoice.
     */
    private var selectChoiceType = CommunicationType.VIDEO

    /**
     * Empty means no accepted promo code; mapData uses it to restore the promo widget after a
     * rebuild.
     */
    private var checkedActivationCode: String = ""

    private val communications = mutableListOf<Communication>()
    private val bankCards = mutableListOf<BankCard>()

    /**
     * The subscriptions start before the first load, so events raised during loading are not
     * missed.
     */
    init {

        subscribeOnBankCardAdded()
        subscribeOnMedcardChanged()

        loadedContent()
    }

    /**
     * Enabled only when the order is free or a card exists, the agreement is confirmed and no
     * sign-up error is pending; for example priceDiscount 500, isFree false and no cards gives
     * false whatever the toggle says.
     */
    private fun checkButton() {
        _setSignButtonEnabledState.postValue(
            (basketInfo?.priceDiscount == 0 || basketInfo?.isFree == true)
                .or(bankCards.isNotEmpty())
                    && isToggleConfirmation && !errorSignUp
        )
    }

    /**
     * Adds the slot to the basket, then chains into loadBasket; the basket is not loaded when this
     * step fails.
     */
    private fun addSlotToBasket() {
        viewModelScope.launch {
            flowHandler(
                generateLoadBasket(),
                { result: BasketInfo ->
                    basketInfo = result
                    changedMedcard = false
                    errorSignUp = false
                    // A zero discounted price counts as free even when isFree is false or null.
                    if (result.priceDiscount == 0 || result.isFree == true) {
                        _setTextButton.postValue("confirm.order.sign.up.free")
                    } else _setTextButton.postValue("confirm.order.sign.up.pay")

                    loadBasket()
                },
                {
                    errorSignUp = true
                    // Uses the server's error text when the message parses as an error response,
                    // otherwise the raw message.
                    val error =
                        it.message.toString().toErrorResponse()?.data?.error?.message
                            ?: it.message.orEmpty()

                    checkButton()
                    // Order info and cards are not loaded on this path, so the list is built from
                    // whatever state is already stored, with the error attached to the doctor
                    // item.
                    _screenState.postValue(ScreenState.Content(mapData(error)))
                }
            )
        }
    }

    /**
     * Clears the basket and loads communication types together; the slot is added only after both
     * have emitted, so it lands in an empty basket.
     */
    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                communicationInteractor.getCommunication()
                    .combine(basketInteractor.clearBasket()) { result, _ ->
                        communications.clear()
                        communications.addAll(result)
                    },
                {
                    addSlotToBasket()
                }
            )
        }
    }


    /**
     * Fetches order info and bank cards together and builds the widget list inside the combine, so
     * the success handler receives the finished list.
     */
    private fun loadBasket() {
        viewModelScope.launch {
            flowHandler(
                generateLoadInfoSource(confirmCreateOrder.orderId).combine(bankCardsInteractor.getBankCards()) { result1, result2 ->
                    orderInfo = result1

                    // Replaced wholesale so removed cards disappear on reload.
                    bankCards.clear()
                    bankCards.addAll(result2)
                    mapData()

                },
                {
                    // Run before posting so the button state matches the new basket and card list.
                    checkButton()
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * The loader is shown before the request and hidden in onCompletion, which runs on success,
     * error or cancellation.
     */
    fun bookConsultation() {
        _setLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                generateCreateOrderSource()
                    .onCompletion {
                        _setLoaderVisibility.postValue(false)
                    },
                {
                    // With showChoice set, the communication type must be posted before the result
                    // is shown.
                    if (confirmCreateOrder.showChoice) postChoice(it)
                    else showResultPay()
                },
                {
                    // The message may be null when the error body cannot be parsed.
                    dialogsManager.showOrderErrorDialog(
                        it.message.toString().toErrorResponse()?.data?.error?.message
                    )
                }
            )
        }
    }

    /**
     * Duty orders get no title; other orders get text built from the loaded order info.
     */
    private fun showResultPay() {

        val resultText =
            if (confirmCreateOrder.isDuty) null
            else mapper.mapResultText(orderInfo)

        mainScreenContentService.openMenu(Menu.RECORDS)
        _screenEvent.postValue(
            ScreenEvent.Success(
                title = resultText,
                orderInfo?.to.toCalendarData()
            )
        )
    }

    /**
     * Builds the list in a fixed order: clinic, doctor, medcard, communication type, promo, order
     * info, bank cards, and each item's callbacks point back into this view model.
     */
    private fun mapData(errorMessage: String? = null): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>()

        if (orderInfo?.clinic != null) {
            val model = mapper.map(orderInfo).apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.SelectClinic)
                }
            }
            items.add(SelectInfoItem(itemData = model))
        }

        // select doctor
        mapper.map(
            orderInfo,
            messageError = errorMessage,
        ).apply {
            // Doctor selection is ignored for duty orders.
            onClick = {
                if (!(confirmCreateOrder.isDuty)) {
                    _screenEvent.postValue(ScreenEvent.SelectDoctor)
                }
            }
        }.also { items.add(SelectInfoItem(itemData = it)) }

        // select med-card
        mapper.mapCurrentMedcard().apply {
            onClick = {
                _screenEvent.postValue(ScreenEvent.ChangeMedcard)
            }
        }.let {
            items.add(OrderMedcardSelectItem(itemData = it))
        }

        // select communication type
        if (confirmCreateOrder.showChoice)
            CommunicationFileData(mapper.map(communications, selectChoiceType)).apply {
                onClick = {
                    selectChoiceType = it
                }
            }.also {
                items.add(OrderCommunicationsItem(itemData = it))
            }

        // With priceDiscount 0 and isFree null or true this is false (free); with priceDiscount 0
        // and isFree false, or any nonzero price, it is true.
        val noIsFree = !(basketInfo?.priceDiscount == 0 && basketInfo?.isFree != false)

        // Promo entry appears only for paid orders without a clinic.
        if (orderInfo?.clinic == null && noIsFree) {

            // Rebuilt from checkedActivationCode so an accepted code survives a list rebuild.
            PromoPressModel(
                code = checkedActivationCode,
                success = checkedActivationCode.isNotBlank()
            ).apply {
                // The check result is reported back to this same model through checkPromo.
                onPromo = { code: String ->
                    checkEnteredPromoCode(code) {
                        this@apply.checkPromo(it)
                    }
                }
            }.also {
                items.add(OrderPromoItem(itemData = it))
            }
        }

        // The discount lambda re-reads basketInfo and aDiscount when invoked and ignores its
        // argument, so it always pushes current values.
        val orderInfoModel = mapper.mapBasketInfo(orderInfo, basketInfo, aDiscount).apply {
            activateDiscount = {
                this.onDiscount(
                    mapper.mapBasketInfo(orderInfo, basketInfo, aDiscount)
                )
            }
        }
        items.add(OrderInfoItem(itemData = orderInfoModel))

        // Free orders stop here, so no card selector is shown.
        if (noIsFree.not()) return items

        if (orderInfo?.clinic == null) {
            // select  bank-card
            mapper.map(bankCards.sortedBy { !it.current }).apply {
                onClick = {
                    onBankCardClicked(it)
                }
                addBankCard = {
                    _screenEvent.postValue(ScreenEvent.AddBankCard)
                }
            }.also {
                items.add(OrderBankCardsLayoutItem(itemData = it))
            }
        }

        return items
    }

    /**
     * Only marks the card current on the server; the list is not rebuilt here.
     */
    private fun onBankCardClicked(id: Long) {
        viewModelScope.launch {
            flowHandler(bankCardsInteractor.setBankCardCurrent(id))
        }
    }

    /**
     * check receives true or false for the promo widget; it defaults to doing nothing.
     */
    private fun checkEnteredPromoCode(code: String, check: (check: Boolean) -> Unit = {}) {

        // Cancelling the previous job stops an older code's result from overwriting a newer one.
        checkPromoCodeJob?.cancel()
        checkPromoCodeJob = null

        checkPromoCodeJob =
            viewModelScope.launch {

                flowHandler(
                    ordersInteractor.checkPromoCodeForOrder(code)
                        .map {
                            // Stored before validity is known and reset to empty when the code is
                            // invalid.
                            checkedActivationCode = code
                            it
                        },
                    {
                        check(it.isValid)

                        // A valid code is applied to the basket, which brings the discount.
                        if (it.isValid) getBasketPriceOrder(code = checkedActivationCode)
                        else checkedActivationCode = ""
                    },
                    {
                        // The server's reason for refusing the code is shown as well.
                        dialogsManager.showThrowableSnackbar(it)
                        // Resets the code and reports failure to the promo widget after the
                        // snackbar.
                        launch {
                            ui {
                                checkedActivationCode = ""
                                check(false)
                            }
                        }
                    },
                )
            }
    }

    /**
     * Stores the discount from the server, then passes it to the latest order info model through
     * activateDiscount.
     */
    private fun getBasketPriceOrder(code: String) {
        viewModelScope.launch {
            flowHandler(
                ordersInteractor.acceptPromoCodeToBasket(code)
                    .map {
                        aDiscount = it
                    },
                {
                    aDiscount?.let(activateDiscount)
                }
            )
        }
    }

    /**
     * A null orderId is sent as 0.
     */
    private fun postChoice(order: CreateOrder) {
        _setLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                communicationInteractor.postCommunication(
                    orderId = order.orderId ?: 0.toLong(),
                    communicationType = selectChoiceType
                ),
                {
                    showResultPay()
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * runCatching and getOrThrow rethrow anything thrown while building the flow, so the caller
     * sees the same exception; null ids in the telecheckup branch become 0.
     */
    private fun generateCreateOrderSource(): Flow<CreateOrder> =
        telecheckupInteractor.runCatching {
            if (confirmCreateOrder.telecheckupStepId == null) {
                // Without an order id the basket is paid with auto payment; otherwise the given
                // order is paid.
                if (confirmCreateOrder.orderId == null) basketInteractor.createOrderBasketAutoPay()
                else basketInteractor.createOrderBasketPay(
                    confirmCreateOrder.orderId ?: "0",
                )
            } else createOrder(
                stepId = confirmCreateOrder.telecheckupStepId ?: 0.toLong(),
                TelecheckupBasket(
                    slotId = confirmCreateOrder.slotId ?: 0.toLong(),
                    specializationId = confirmCreateOrder.specializationId ?: 0.toLong(),
                    appointmentTypeId = confirmCreateOrder.appointmentTypeId ?: 0.toLong(),
                )
            )
        }.getOrThrow()

    /**
     * Telecheckup orders get their info from the telecheckup interactor; other orders read the
     * basket for orderId.
     */
    private fun generateLoadInfoSource(orderId: String?): Flow<OrderInfo> =
        telecheckupInteractor.runCatching {
            if (confirmCreateOrder.telecheckupStepId == null) {
                ordersInteractor.getBasket(orderId)
            } else getOrderInfo(
                stepId = confirmCreateOrder.telecheckupStepId ?: 0.toLong(),
                TelecheckupBasket(
                    slotId = confirmCreateOrder.slotId ?: 0.toLong(),
                    specializationId = confirmCreateOrder.specializationId ?: 0.toLong(),
                    appointmentTypeId = confirmCreateOrder.appointmentTypeId ?: 0.toLong(),
                )
            )
        }.getOrThrow()

    /**
     * A missing slot id means a duty appointment, added by medcard and specialization only.
     */
    private fun generateLoadBasket(): Flow<BasketInfo> =
        if (confirmCreateOrder.slotId == null) {
            basketInteractor.addDutySlotToBasket(
                confirmCreateOrder.medcardId,
                confirmCreateOrder.specializationId ?: 0
            )
        } else {
            basketInteractor.addSlotAndSpecializationToBasket(
                slotId = confirmCreateOrder.slotId ?: 0.toLong(),
                specializationId = confirmCreateOrder.specializationId ?: 0.toLong(),
                appointmentType = confirmCreateOrder.appointmentTypeId ?: 0.toLong(),
            )
        }

    /**
     * Flips the agreement state; the button is rechecked through setConfirmation.
     */
    fun setToggleConfirmation() {
        setConfirmation(!isToggleConfirmation)
    }

    private fun setConfirmation(value: Boolean) {
        isToggleConfirmation = value
        _toggleConfirmation.postValue(value)
        checkButton()
    }

    fun showContactsScreen() {
        contactsService.showContactsSelector()
    }

    /**
     * Agreements open only once order info with a time slot has loaded.
     */
    fun showAgreements() {
        orderInfo?.to?.doctorTimeSlot?.let {
            _screenEvent.postValue(
                ScreenEvent.Documents(slotId = it.slotId)
            )
        }
    }

    /**
     * A medcard change drops basket and promo state and reloads everything, since the basket was
     * built for the old medcard.
     */
    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.onMedcardChangedMutableSharedFlow,
                {
                    skipData()
                    reloadedContent()
                },
            )
        }
    }

    /**
     * Only a successful addition triggers a reload; false emissions are ignored.
     */
    private fun subscribeOnBankCardAdded() {
        viewModelScope.launch {
            flowHandler(
                bankCardsInteractor.onBankCardAddedMutableSharedFlow,
                { isAdded ->
                    if (isAdded)
                        reloadedBasket()
                }
            )
        }
    }

    /**
     * Reloads order info and cards without touching the basket contents.
     */
    private fun reloadedBasket() {
        _screenState.postValue(ScreenState.Loading)
        loadBasket()
    }

    private fun reloadedContent() {
        _screenState.postValue(ScreenState.Loading)
        loadedContent()
    }

    /**
     * Clears the promo code and discount so neither carries over to the basket rebuilt for the new
     * medcard.
     */
    private fun skipData() {
        changedMedcard = true
        basketInfo = null
        checkedActivationCode = ""
        aDiscount = null
    }
}
