package ru.velnevan.domain.interactor.bank

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

/**
 * The user's bank cards.
 */
interface BankInteractor {

    /**
     * Emitted with true after a new card was bound.
     */
    val onBankCardAddedMutableSharedFlow: MutableSharedFlow<Boolean>

    fun getBankCards(): Flow<List<BankCard>>

    fun setBankCardCurrent(id: Long): Flow<Boolean>

    fun deleteBankCard(id: Long): Flow<Boolean>

    /** Where the billing service binds a new card. */
    fun getBankCardsBind(): Flow<BankCardsBind>

    /** Whether a card was added since the binding began. */
    fun checkBankCardAdded(): Flow<Boolean>
}
