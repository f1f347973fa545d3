/*
 * Contract for reading and replacing a held list of Medcard items.
 */
package ru.velnevan.data.api.network.managers

import ru.velnevan.data.api.network.models.Medcard

interface MedcardsManager {
    fun getMedcards(): List<Medcard>
    fun saveMedcards(items: List<Medcard>): Unit
}
