/*
 * Loads the product's specializations once, at construction, and posts them as Content. With a
 * null productId nothing is requested and the state stays Loading.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.widgets.base.WidgetItem

/**
 * The specializations a product gives access to.
 */
class ProductSpecialistsViewModel(
    private val productId: Long?,
    private val shopInteractor: ShopInteractor,
    val specializationToPresModelMapper: SpecializationToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        productId?.let { id ->
            viewModelScope.launch {
                // SpecializationsPresModelCollector receives this flow's collector and the view
                // model. Of what it emits, a null list becomes an empty one and only WidgetItem
                // entries are kept.
                val items = flow<List<*>?> {
                    shopInteractor.getProductSpecializations(id)
                        .collect(SpecializationsPresModelCollector<Unit>(this, this@ProductSpecialistsViewModel))
                }
                // A failure shows a snackbar and leaves the state at Loading.
                flowHandler(items, { list ->
                    _screenState.postValue(ScreenState.Content(list.orEmpty().filterIsInstance<WidgetItem>()))
                }, dialogsManager::showThrowableSnackbar)
            }
        }
    }
}
