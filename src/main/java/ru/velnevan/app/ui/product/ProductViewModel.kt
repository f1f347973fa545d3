/*
 * Loads one product, optionally within an order, and exposes it as a screen state plus two flags:
 * one for the checkup-steps view and one for the documents card. The share, documents and
 * telecheckup-steps actions post one-shot events built from the last loaded product. Liking a
 * doctor calls the favourite add or delete endpoint, then flips the model's flag and re-posts the
 * kept doctor list.
 */
package ru.velnevan.app.ui.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel

/**
 * A bought product; with no order it is the product as sold.
 */
class ProductViewModel(
    private val productId: Long?,
    private val orderId: Long?,
    private val productsInteractor: ProductsInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val productToPresModelMapper: ProductToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    private val _refreshDoctors = MutableLiveData<List<ProductDoctorPresModel>>()
    /**
     * Gets the same doctors list again after a like changes one of its models in place.
     */
    val refreshDoctors: LiveData<List<ProductDoctorPresModel>> = _refreshDoctors

    private val _setShowStepsViewVisibility = MutableLiveData<Boolean>()
    val setShowStepsViewVisibility: LiveData<Boolean> = _setShowStepsViewVisibility

    private val _showCardDocuments = MutableLiveData<Boolean>()
    val showCardDocuments: LiveData<Boolean> = _showCardDocuments

    private var product: Product? = null
    /**
     * The doctors from the last mapped product; likeDoctor changes models inside this list.
     */
    private var doctors: List<ProductDoctorPresModel> = emptyList()

    init {
        loadProductInfo()
    }

    fun loadProductInfo() {
        // Without a product id nothing loads, and the state stays at its initial Loading.
        val id = productId ?: return
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(productsInteractor.getProduct(id, orderId), {
                product = it
                val presModel = productToPresModelMapper.map(it)
                doctors = presModel.allowedDoctors
                _screenState.postValue(ScreenState.Content(presModel))
                // The checkup steps are offered only for a checkup product the user owns.
                _setShowStepsViewVisibility.postValue(it.typeId == Product.TYPE_CHECKUP && it.isMyProduct)
                _showCardDocuments.postValue(it.documents.isNotEmpty())
            }) { _screenState.postValue(ScreenState.Error) }
        }
    }

    fun onShareProduct() {
        // Until a product has loaded, this action and the two below do nothing.
        product?.let { screenEvent.postValue(ScreenEvent.Share(it.orderId)) }
    }

    fun showDocumentScreen() {
        product?.let { screenEvent.postValue(ScreenEvent.Document(it.documents)) }
    }

    fun showTelecheckupSteps() {
        product?.let { screenEvent.postValue(ScreenEvent.TelecheckupSteps(it.orderId)) }
    }

    fun likeDoctor(model: ProductDoctorPresModel) {
        // A doctor without an id cannot be liked.
        val doctorId = model.id ?: return
        // The current flag picks the call: a liked doctor is deleted from favourites, any other is
        // added.
        val flow = if (model.liked) favoriteInteractor.favoriteDoctorDel(doctorId) else favoriteInteractor.favoriteDoctorAdd(doctorId)
        viewModelScope.launch {
            flowHandler(flow, {
                // The flag is flipped only on success, so a failed call leaves it unchanged and
                // shows a snackbar instead.
                model.liked = !model.liked
                _refreshDoctors.postValue(doctors)
            }, dialogsManager::showThrowableSnackbar)
        }
    }
}
