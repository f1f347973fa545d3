/*
 * Gender list exposed as a flow that emits one list.
 */
package ru.velnevan.domain.interactor.sex

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Gender

interface SexInteractor {
    fun getGenders(): Flow<List<Gender>>
}
