/*
 * Exposes BankDataSource calls as single-value flows; the call runs once per collection, so
 * collecting getBankCards twice loads the cards from the server twice.
 */
package ru.velnevan.domain.interactor.bank

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.bank.BankDataSource
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

class BankInteractorImpl(
    private val bankDataSource: BankDataSource
) : BankInteractor {

    /**
     * No replay and no buffer: a true emitted while nobody collects is lost, so subscribers must
     * already be collecting before a binding completes.
     */
    override val onBankCardAddedMutableSharedFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    override fun getBankCards(): Flow<List<BankCard>> = flow {
        emit(bankDataSource.loadBankCardsFromServer())
    }

    override fun setBankCardCurrent(id: Long): Flow<Boolean> = flow {
        emit(bankDataSource.setBankCardCurrent(id))
    }

    override fun deleteBankCard(id: Long): Flow<Boolean> = flow {
        emit(bankDataSource.deleteBankCard(id))
    }

    override fun getBankCardsBind(): Flow<BankCardsBind> = flow {
        emit(bankDataSource.getBankCardsBind())
    }

    override fun checkBankCardAdded(): Flow<Boolean> = flow {
        emit(bankDataSource.getBankCardsCheckAdd())
    }
}
