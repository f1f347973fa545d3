package ru.velnevan.domain.interactor.promocode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.PromoCodeActivate

/**
 * Promo codes and gift codes of the user.
 */
interface PromoCodeInteractor {

    /**
     * Emitted after a code was activated.
     */
    val onPromoCodeActivate: MutableSharedFlow<Unit>

    fun checkPromoCode(code: String): Flow<Boolean>

    fun activatePromoCode(code: String): Flow<PromoCodeActivate>
}
