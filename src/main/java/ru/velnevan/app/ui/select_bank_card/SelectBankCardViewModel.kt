/*
 * Lets the user pick a saved bank card and shows the price to pay; when Next is pressed, it hands
 * on the card id and the promo code. init loads the cards, loads the price with no promo code, and
 * listens for newly added cards to reload the list. The chosen card is never set directly. It is
 * derived from the server's current flag on each load, so a tap marks the card current on the
 * server and then reloads. howToGetPrice picks the price request from priceSource and the promo
 * code, and showPrice or showPriceError presents the outcome.
 */
package ru.velnevan.app.ui.select_bank_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor

/**
 * The card to pay with, the price (of the order or of the product) and an optional promo code.
 */
class SelectBankCardViewModel(
    private val priceSource: PriceSource,
    private val productId: Long?,
    private val orderId: String?,
    private val labId: Long?,
    private val bankInteractor: BankInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val shopInteractor: ShopInteractor,
    private val dialogsManager: DialogsManager,
    private val bankCardToPresModelMapper: BankCardToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setNextButtonEnabledState = MutableLiveData(false)
    val setNextButtonEnabledState: LiveData<Boolean> = _setNextButtonEnabledState

    private val _setPromoButtonEnabledState = MutableLiveData(false)
    val setPromoButtonEnabledState: LiveData<Boolean> = _setPromoButtonEnabledState

    /** Old price (null when there is no discount) and the price to pay. */
    private val _refreshPrice = MutableLiveData<Pair<String?, String?>>()
    val refreshPrice: LiveData<Pair<String?, String?>> = _refreshPrice

    private val _setPriceLoaderVisibility = MutableLiveData<Boolean>()
    val setPriceLoaderVisibility: LiveData<Boolean> = _setPriceLoaderVisibility

    /** A promo code is offered for consultations and products, not for laboratories. */
    private val _setInvisiblePromoCode = MutableLiveData(labId == null)
    val setInvisiblePromoCode: LiveData<Boolean> = _setInvisiblePromoCode

    private val _setBankCardsLoaderVisibility = MutableLiveData<Boolean>()
    val setBankCardsLoaderVisibility: LiveData<Boolean> = _setBankCardsLoaderVisibility

    /** The chosen card id and promo code. */
    private val _onNextClickedAction = MutableLiveData<Pair<Long, String?>>()
    val onNextClickedAction: LiveData<Pair<Long, String?>> = _onNextClickedAction

    /**
     * Null when the user has no cards; enterPromoCode and onNextClicked then do nothing.
     */
    private var selectedCardId: Long? = null
    /**
     * Set by every howToGetPrice call and sent with the card id on Next.
     */
    private var promoCode: String? = null

    init {
        loadBankCard()
        howToGetPrice(null)
        viewModelScope.launch {
            // Each emission of the card-added flow reloads the list, so an added card appears
            // here.
            flowHandler(this, bankInteractor.onBankCardAddedMutableSharedFlow, { loadBankCard() })
        }
    }

    fun loadBankCard() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                bankInteractor.getBankCards(),
                { cards ->
                    val items = cards.map { bankCardToPresModelMapper.map(it) }
                    // The card flagged current wins, and with none flagged the first card is
                    // taken: for cards A and B with B current the choice is B, and with neither
                    // current it is A.
                    selectedCardId = items.firstOrNull { it.current }?.id ?: items.firstOrNull()?.id
                    _setNextButtonEnabledState.postValue(selectedCardId != null)
                    _setPromoButtonEnabledState.postValue(selectedCardId != null)
                    _setBankCardsLoaderVisibility.postValue(false)
                    // The add row is always appended, so the list has at least that row even when
                    // there are no cards.
                    _screenState.postValue(ScreenState.Content(items + SelectBankCardListItem.AddBankCard))
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun onBankCardClicked(id: Long) {
        viewModelScope.launch {
            // The selection changes only through the reload, after the server accepts the card as
            // current; a failure leaves the selection as it was.
            flowHandler(
                bankInteractor.setBankCardCurrent(id),
                { loadBankCard() },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    fun enterPromoCode() {
        selectedCardId?.let { _screenEvent.postValue(ScreenEvent.Promo(it)) }
    }

    fun onNextClicked() {
        selectedCardId?.let { _onNextClickedAction.postValue(it to promoCode) }
    }

    /**
     * Shows the price with the promo code applied: the basket's for an order, the product's
     * otherwise (there the code is applied by the purchase itself).
     */
    fun howToGetPrice(promo: String?) {
        promoCode = promo
        _setPriceLoaderVisibility.postValue(true)
        viewModelScope.launch {
            when {
                // With a promo code, an order's price comes from applying the code to the basket.
                priceSource == PriceSource.ORDER && promo != null -> flowHandler(
                    ordersInteractor.acceptPromoCodeToBasket(promo),
                    { showPrice(it.oldPrice, it.newPrice) },
                    ::showPriceError
                )
                // Without a promo code, the basket of orderId is read, and the price falls back
                // from pay.amount to payInfo.amount.
                priceSource == PriceSource.ORDER -> flowHandler(
                    ordersInteractor.getBasket(orderId),
                    { showPrice(it.pay?.oldAmount, it.pay?.amount ?: it.payInfo?.amount) },
                    ::showPriceError
                )
                // For a product only the retail price is shown, with no old price.
                productId != null -> flowHandler(
                    shopInteractor.getProduct(productId),
                    { showPrice(null, it.priceData?.priceRetail?.toString()) },
                    ::showPriceError
                )
                else -> _setPriceLoaderVisibility.postValue(false)
            }
        }
    }

    private fun showPrice(oldPrice: String?, price: String?) {
        // An old price equal to the new one is dropped: 1000 and 1000 give null and 1000, while
        // 1200 and 1000 keep both.
        _refreshPrice.postValue(oldPrice.takeIf { it != price } to price)
        _setPriceLoaderVisibility.postValue(false)
    }

    /**
     * Hides the loader and shows the error; the last price posted stays as it was.
     */
    private fun showPriceError(throwable: Throwable) {
        _setPriceLoaderVisibility.postValue(false)
        dialogsManager.showThrowableSnackbar(throwable)
    }
}
