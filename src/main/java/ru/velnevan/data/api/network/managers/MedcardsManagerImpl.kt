/*
 * Keeps medcards in memory only; saveMedcards clears and refills one list, so a list returned
 * earlier by getMedcards shows the new items.
 */
package ru.velnevan.data.api.network.managers

import ru.velnevan.data.api.network.models.Medcard

class MedcardsManagerImpl: MedcardsManager {
    private val medcards = mutableListOf<Medcard>()

    override fun getMedcards(): List<Medcard> {
        return medcards
    }

    override fun saveMedcards(items: List<Medcard>): Unit {
        medcards.clear()
        medcards.addAll(items)
    }
}
