/*
 * Declares the calls that read and edit medcards, each mutating call reporting success as a
 * Boolean, plus an event stream for medcard changes.
 */
package ru.velnevan.domain.interactor.medcards

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

/**
 * The user's medcards.
 */
interface MedcardInteractor {

    /**
     * Emitted by screens after a medcard was created, changed or chosen.
     */
    val onMedcardChangedMutableSharedFlow: MutableSharedFlow<Unit>

    fun getMedcards(): Flow<List<Medcard>>

    fun getMedcard(id: Long): Flow<Medcard>

    /**
     * The photo is sent as a File for the medcard with this id.
     */
    fun changePhoto(id: Long, photo: File): Flow<Boolean>

    fun deleteMedcard(id: Long): Flow<Boolean>

    fun changeCurrentMedcard(id: Long): Flow<Boolean>

    /**
     * Creation returns only a Boolean, not the new medcard.
     */
    fun createMedcard(medcard: CreateMedcard): Flow<Boolean>
}
