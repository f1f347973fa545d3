/*
 * A full load combines categories and products into ContentPresModel and posts it. Taps come back
 * through callbacks carried by each mapped item. The category list is cached, so a category tap
 * refetches only products and rebuilds both widget lists from the cache and the new categoryId.
 * Purchase steps go to the screen through screenEvent, and the screen returns the chosen medcards
 * and card through emcSelected and buyProduct.
 */
package ru.velnevan.app.ui.main.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.product.shop.ShopProductItem
import ru.velnevan.widgets.product.shop.ShopProductPresModel

/**
 * The catalogue: categories and the products of the selected one, and the purchase of a product:
 * medcards, then a bank card (skipped for a free product), then the purchase itself.
 */
class ShopMainViewModel(
    private var categoryId: Long?,
    private val shopInteractor: ShopInteractor,
    private val shopProductToPresModelMapper: ShopProductToPresModelMapper,
    private val userSession: UserSession,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    private val _refreshProducts = MutableLiveData<List<WidgetItem>>()
    val refreshProducts: LiveData<List<WidgetItem>> = _refreshProducts

    /**
     * Filled by each full load and reused by selectCategory. It stays empty until the first load
     * succeeds, so no category items appear before then.
     */
    private var categories: List<ShopProductCategory> = emptyList()

    init {
        loadContentFromServer()
    }

    fun loadContentFromServer() {
        viewModelScope.launch {
            // Categories are stored before mapCategories runs, so the selected flags are computed
            // against the fresh list. An error from the combined flow posts Error.
            val flow = combine(shopInteractor.getProductsCategories(), shopInteractor.getProducts(categoryId)) { categories, products ->
                this@ShopMainViewModel.categories = categories
                ContentPresModel(mapCategories(), mapProducts(products))
            }
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    fun emcSelected(emc: List<Long>, product: ShopProductPresModel) {
        // A price of exactly 0f buys at once, with no card and no promo code. Any other price asks
        // the screen for a bank card and passes the medcards along.
        if (product.priceValue == 0f) buyProduct(product.id, null, null, emc)
        else screenEvent.postValue(ScreenEvent.BankCard(emc, product))
    }

    /**
     * An unpaid purchase (the payment is still due) is not the user's product yet: the server's
     * answer is shown instead of the bought popup.
     */
    fun buyProduct(productId: Long, cardId: Long?, promoCode: String?, emc: List<Long>) {
        viewModelScope.launch {
            flowHandler(shopInteractor.buyProduct(productId, cardId, promoCode, emc), { product ->
                if (product.isMyProduct) screenEvent.postValue(ScreenEvent.Close(product))
                else dialogsManager.showMessageErrorSnackbar(translationInteractor.findTranslationInCache("shop.product.not.paid"))
            }, dialogsManager::showThrowableSnackbar)
        }
    }

    /**
     * A tap on the selected category shows every product again.
     */
    private fun selectCategory(id: Long) {
        // With categoryId 5, tapping 5 gives null and all products, while tapping 7 gives 7. Only
        // the products are refetched, and no Loading state is posted. On failure a snackbar shows
        // and the old content stays.
        categoryId = if (categoryId == id) null else id
        viewModelScope.launch {
            flowHandler(shopInteractor.getProducts(categoryId), {
                _screenState.postValue(ScreenState.Content(ContentPresModel(mapCategories(), mapProducts(it))))
            }, dialogsManager::showThrowableSnackbar)
        }
    }

    /**
     * Each call builds new models. An item is selected when its id equals categoryId, so none is
     * selected when categoryId is null.
     */
    private fun mapCategories(): List<WidgetItem> = categories.map { category ->
        ShopCategoryItem(ShopCategoryPresModel(category.id, category.name, category.id == categoryId).apply {
            onClick = { selectCategory(it.id) }
        })
    }

    private fun mapProducts(products: List<ShopProductShortInfo>): List<WidgetItem> = products.map {
        ShopProductItem(shopProductToPresModelMapper.map(it).apply {
            onClick = { product -> screenEvent.postValue(ScreenEvent.ProductInfo(product.id, product.imageUrl ?: "")) }
            // Authorization is checked at tap time, so a login after the list was built takes
            // effect without remapping.
            onClickBuy = { product ->
                screenEvent.postValue(
                    if (userSession.isAuthorized()) ScreenEvent.SelectMedcards(product) else ScreenEvent.Login
                )
            }
        })
    }
}
