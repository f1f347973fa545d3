/*
 * Holds one appointment row's display data and flags; the click callback does nothing until a
 * caller assigns it.
 */
package ru.velnevan.widgets.make_appointment

import ru.velnevan.widgets.base.ItemData

class Appointment(
    val id: Long? = null,

    val image: Int? = null,
    val title: String? = null,
    val relationship: String? = null,

    val visibleChecker: Boolean = false,
    val isChild: Boolean = false,
    val selectCard: Boolean = false
) : ItemData {

    var onClick: (Appointment) -> (Unit) = {}
}
