/*
 * Loads the product into screenState and walks the purchase through screenEvent. The screen calls
 * onBuyClicked, then emcSelected with the chosen medcard ids, then buyProduct once a bank card is
 * picked. The load's mapping step records whether the product is free, so emcSelected gives the
 * right branch only after a successful load.
 */
package ru.velnevan.app.ui.main.shop.productcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatPrice
import ru.velnevan.utils.parseColor

/**
 * A product of the shop and its purchase, as in the catalogue: medcards, a bank card unless it is
 * free, then the purchase.
 */
class ProductCardViewModel(
    private val productId: Long,
    private val shopInteractor: ShopInteractor,
    private val userSession: UserSession,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    /**
     * Stays false until the first successful load, so until then a product is treated as paid and
     * goes to the bank-card step.
     */
    private var isFree = false

    init {
        loadProduct()
    }

    fun loadProduct() {
        // Loading is posted before each fetch, so a retry from Error shows the loader again.
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // Each emitted product is mapped and shown as Content; any failure turns the screen to
            // Error.
            flowHandler(shopInteractor.getProduct(productId).map(::map), { _screenState.postValue(ScreenState.Content(it)) }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    fun onBuyClicked() {
        // A guest is sent to log in. An authorized user picks medcards, and their ids come back
        // through emcSelected.
        screenEvent.postValue(if (userSession.isAuthorized()) ScreenEvent.SelectMedcards(productId) else ScreenEvent.Login)
    }

    fun emcSelected(emc: List<Long>) {
        // A free product is bought at once with no card and no promo code. Otherwise the medcard
        // ids travel on to the bank-card step.
        if (isFree) buyProduct(null, null, emc) else screenEvent.postValue(ScreenEvent.BankCard(emc, productId))
    }

    fun buyProduct(cardId: Long?, promoCode: String?, emc: List<Long>) {
        viewModelScope.launch {
            // If the returned product is not marked as the user's, it counts as unpaid and only a
            // translated snackbar shows. A failure shows the throwable's snackbar.
            flowHandler(shopInteractor.buyProduct(productId, cardId, promoCode, emc), { product ->
                if (product.isMyProduct) screenEvent.postValue(ScreenEvent.Bought(product))
                else dialogsManager.showMessageErrorSnackbar(translationInteractor.findTranslationInCache("shop.product.not.paid"))
            }, dialogsManager::showThrowableSnackbar)
        }
    }

    private fun map(from: ProductInfo): ProductCardPresModel {
        val symbol = from.priceData?.currency?.symbol ?: ""
        // A missing price, or missing price data, counts as 0, which marks the product as free.
        val current = from.priceData?.getCurrentPrice() ?: 0f
        // Every load updates this flag, which emcSelected reads.
        isFree = current == 0f
        // Prices are cut to whole units before formatPrice; e.g. 1499.9 becomes 1499, then the
        // currency symbol is added. A badge colour without '#' falls back to white.
        return ProductCardPresModel(
            imageUrl = from.imageUrl,
            title = from.nameFull,
            description = from.htmlDescription,
            price = current.toInt().toString().formatPrice() + " " + symbol,
            oldPrice = from.priceData?.getOldPrice()?.let { it.toInt().toString().formatPrice() + " " + symbol },
            badge = from.badge?.text,
            badgeColor = (from.badge?.color?.takeIf { it.contains("#") } ?: "#FFFFFF").parseColor(),
            hasSpecialists = from.specializations
        )
    }
}
