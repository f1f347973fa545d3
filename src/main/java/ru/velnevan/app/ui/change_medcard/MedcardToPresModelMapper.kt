/*
 * Turns a Medcard into the model shown in the change list: a joined name, the current flag, and a
 * colour picked by genderId.
 */
package ru.velnevan.app.ui.change_medcard

import org.koin.core.component.KoinComponent

import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.medcard.change.MedcardPresModel

class MedcardToPresModelMapper : KoinComponent {

    /**
     * Null name parts are dropped before joining, so a null name with lastName "Ivanov" gives
     * "Ivanov". A genderId of 2 gets the first colour, and any other value, null included, gets
     * the second.
     */
    fun mapMedcard(from: Medcard) = MedcardPresModel(
        id = from.id,
        name = listOfNotNull(
            from.name,
            from.lastName
        ).joinToString(" ").trim(),
        select = from.current,
        color = if (from.genderId == 2L) {
            "#FC715A".parseColor()
        } else {
            "#319948".parseColor()
        }
    )
}
