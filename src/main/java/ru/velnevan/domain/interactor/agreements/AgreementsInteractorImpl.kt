/*
 * Wraps each AgreementsDataSource call in a flow builder, so nothing runs until collection and
 * each new collection calls the data source again.
 */
package ru.velnevan.domain.interactor.agreements

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.agreements.AgreementsDataSource
import ru.velnevan.data.api.network.models.Newsletter

class AgreementsInteractorImpl(
    private val agreementsDataSource: AgreementsDataSource
) : AgreementsInteractor {

    override fun getNewsletter(): Flow<Newsletter> = flow {
        emit(agreementsDataSource.loadNewsletter())
    }

    /**
     * The emitted Boolean is whatever the data source returns; if it throws, the flow fails
     * instead of emitting.
     */
    override fun setNewsletter(value: Boolean): Flow<Boolean> = flow {
        emit(agreementsDataSource.setNewsletter(value))
    }
}
