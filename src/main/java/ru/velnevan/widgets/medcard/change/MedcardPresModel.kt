/*
 * Holds one medical card's id, name, selection flag, circle color and a click callback.
 */
package ru.velnevan.widgets.medcard.change

import ru.velnevan.widgets.base.ItemData

class MedcardPresModel(
    val id: Long,
    val name: String,
    val select: Boolean,
    val color: Int
) : ItemData {
    var onClick: (MedcardPresModel) -> Unit = {}
}
