/*
 * Maps each medcard call to one MedcardDataSource request inside a cold flow and emits the result
 * unchanged. None of the mutating methods emits onMedcardChangedMutableSharedFlow; the flow is
 * only held here for callers to emit into and collect.
 */
package ru.velnevan.domain.interactor.medcards

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

class MedcardInteractorImpl(
    private val medcardDataSource: MedcardDataSource
) : MedcardInteractor {

    /**
     * It has no replay and no buffer, so an emit suspends until the current subscribers take it,
     * and the event is dropped when there are none.
     */
    override val onMedcardChangedMutableSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getMedcards(): Flow<List<Medcard>> = flow {
        emit(medcardDataSource.loadMedcardsFromServer())
    }

    override fun getMedcard(id: Long): Flow<Medcard> = flow {
        emit(medcardDataSource.loadMedcardFromServer(id))
    }

    override fun changePhoto(id: Long, photo: File): Flow<Boolean> = flow {
        emit(medcardDataSource.changePhoto(id, photo))
    }

    override fun deleteMedcard(id: Long): Flow<Boolean> = flow {
        emit(medcardDataSource.deleteMedcard(id))
    }

    override fun changeCurrentMedcard(id: Long): Flow<Boolean> = flow {
        emit(medcardDataSource.changeCurrentMedcard(id))
    }

    override fun createMedcard(medcard: CreateMedcard): Flow<Boolean> = flow {
        emit(medcardDataSource.createMedcard(medcard))
    }
}
