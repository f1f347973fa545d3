/*
 * Validates a typed promo code and reports the outcome through LiveData and a one-shot event.
 * onPromoCodeChanged keeps the trimmed code and the apply button state, applyPromoCode checks it
 * with the source picked by checkSource, and a valid result becomes PromoCodeSelected.
 */
package ru.velnevan.app.ui.enter_promo_code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

/**
 * Checks a promo code: as a product code when a product is given, otherwise against the order's
 * basket. Codes already used for this payment are refused.
 */
class EnterPromoCodeViewModel(
    private val productId: Long?,
    private val excludedPromocodes: List<String>,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val ordersInteractor: OrdersInteractor
) : ViewModel() {

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * The loader stays hidden and apply disabled until the first non-empty text arrives.
     */
    private val _setLoaderVisibility = MutableLiveData(false)
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    private val _setApplyButtonEnabled = MutableLiveData(false)
    val setApplyButtonEnabled: LiveData<Boolean> = _setApplyButtonEnabled

    /** The server's message about a refused code; null hides it. */
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private var code = ""

    fun onPromoCodeChanged(text: String) {
        // Trimmed, so " SALE " and "SALE" are the same code; the exclusion check is an exact,
        // case-sensitive match against the list.
        code = text.trim()
        _errorMessage.postValue(null)
        _setApplyButtonEnabled.postValue(code.isNotEmpty() && code !in excludedPromocodes)
    }

    fun applyPromoCode() {
        // Snapshot of the code, so edits during the request do not change what is reported as
        // selected.
        val checked = code
        _setLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                checkSource(checked),
                { valid ->
                    _setLoaderVisibility.postValue(false)
                    // A false result only hides the loader; no event and no error message follow.
                    if (valid) _screenEvent.postValue(ScreenEvent.PromoCodeSelected(checked))
                },
                {
                    _setLoaderVisibility.postValue(false)
                    // Uses the server's error message when the exception text parses into an error
                    // response, otherwise the exception's own message.
                    _errorMessage.postValue(it.message.toErrorResponse()?.data?.error?.message ?: it.message)
                }
            )
        }
    }

    private fun checkSource(code: String): Flow<Boolean> =
        if (productId != null) promoCodeInteractor.checkPromoCode(code)
        else ordersInteractor.checkPromoCodeForOrder(code).map { it.isValid }
}
