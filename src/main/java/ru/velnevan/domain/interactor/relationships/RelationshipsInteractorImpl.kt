/*
 * Emits the relationship list from RelationshipsDataSource in a cold flow. Each collection
 * requests it anew, and nothing is cached here.
 */
package ru.velnevan.domain.interactor.relationships

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSource
import ru.velnevan.data.api.network.models.Relationship

class RelationshipsInteractorImpl(
    private val relationshipsDataSource: RelationshipsDataSource
) : RelationshipsInteractor {

    override fun getRelationships(): Flow<List<Relationship>> = flow {
        emit(relationshipsDataSource.loadRelationshipsFromServer())
    }
}
