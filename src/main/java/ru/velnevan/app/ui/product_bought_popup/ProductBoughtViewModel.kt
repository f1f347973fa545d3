/*
 * Builds the popup's content once from the product passed in. On OK it posts an event carrying
 * that product's id and order id.
 */
package ru.velnevan.app.ui.product_bought_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Product

/**
 * The product just bought; OK opens it.
 */
class ProductBoughtViewModel(private val product: Product?) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(
        product?.let { ScreenState.Content(ProductPresModel(it.imageUrl, it.nameFull ?: it.name, it.description)) }
            ?: ScreenState.Loading
    )
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    fun onOkClicked() {
        product?.let { screenEvent.postValue(ScreenEvent.Product(it.id, it.orderId)) }
    }
}
