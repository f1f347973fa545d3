/*
 * Loads genders from SexDataSource only when the flow is collected and emits that one list;
 * collecting again repeats the request.
 */
package ru.velnevan.domain.interactor.sex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.sex.SexDataSource
import ru.velnevan.data.api.network.models.Gender

class SexInteractorImpl(
    private val sexDataSource: SexDataSource
) : SexInteractor {

    override fun getGenders(): Flow<List<Gender>> = flow {
        emit(sexDataSource.loadGenderFromServer())
    }
}
