package ru.velnevan.widgets.medcard.sign_up

import ru.velnevan.widgets.base.ItemData

/**
 * A medcard chip of the home tab, in the holder's colour.
 */
class MedcardPresModel(
    val id: Long,
    val name: String,
    val color: Int
) : ItemData {
    var onClick: (MedcardPresModel) -> Unit = {}
}
