package ru.velnevan.widgets.appointment_time

import ru.velnevan.widgets.base.ItemData

/**
 * A free time slot of a day; time is its start as shown.
 */
class SlotPresModel(
    val id: Long,
    val time: String,
    val isSelected: Boolean
) : ItemData {
    var onClick: (SlotPresModel) -> Unit = {}
}
