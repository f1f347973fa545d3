/*
 * Declares the network operations on medcards: load one or all of them, create one, delete one,
 * switch the current one, and replace a medcard's photo with a local File. The calls that change
 * state return a Boolean.
 */
package ru.velnevan.data.api.network.api.medcard

import java.io.File
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

interface MedcardDataSource {
    fun loadMedcardFromServer(medcardId: Long): Medcard
    fun changePhoto(medcardId: Long, newPhoto: File): Boolean
    fun createMedcard(medcard: CreateMedcard): Boolean
    fun loadMedcardsFromServer(): List<Medcard>
    fun deleteMedcard(id: Long): Boolean
    fun changeCurrentMedcard(id: Long): Boolean
}
