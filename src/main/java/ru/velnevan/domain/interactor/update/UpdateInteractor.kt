/*
 * One update check: UpdateData goes in, and a single UpdateCheck comes out as a flow.
 */
package ru.velnevan.domain.interactor.update

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

interface UpdateInteractor {
    fun getCheckUpdate(data: UpdateData): Flow<UpdateCheck>
}
