/*
 * Forwards promo code checks and activations to PromoCodeDataSource in cold flows. Activation also
 * announces itself on onPromoCodeActivate.
 */
package ru.velnevan.domain.interactor.promocode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSource
import ru.velnevan.data.api.network.models.PromoCodeActivate

class PromoCodeInteractorImpl(
    private val promoCodeDataSource: PromoCodeDataSource
) : PromoCodeInteractor {

    /**
     * It has no replay and no buffer, so events sent while nobody collects are lost.
     */
    override val onPromoCodeActivate: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun checkPromoCode(code: String): Flow<Boolean> = flow {
        emit(promoCodeDataSource.checkPromoCode(code))
    }

    override fun activatePromoCode(code: String): Flow<PromoCodeActivate> = flow {
        val result = promoCodeDataSource.activatePromoCode(code)
        // The event is sent whenever activation returns, before the caller gets the result; an
        // exception skips it.
        onPromoCodeActivate.emit(Unit)
        emit(result)
    }
}
