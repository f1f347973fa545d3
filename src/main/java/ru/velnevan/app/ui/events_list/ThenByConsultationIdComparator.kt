/*
 * Orders by thenBy and breaks ties by emc id; items must be Consultation, or the casts throw
 * ClassCastException.
 */
package ru.velnevan.app.ui.events_list

import ru.velnevan.data.api.network.models.Consultation

class ThenByConsultationIdComparator<T>(
    private val thenBy: Comparator<T>,
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        thenBy.compare(o1, o2).let {
            if (it != 0) return it
        }
        return compareValues((o1 as Consultation).emc.id, (o2 as Consultation).emc.id)
    }
}
