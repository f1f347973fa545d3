/*
 * A specialization tile. onClick is declared outside the data class constructor, so equals and
 * hashCode ignore it.
 */
package ru.velnevan.widgets.specialization

import ru.velnevan.widgets.base.ItemData

data class SpecializationPresModel(
    val image: String?,
    val title: String?
) : ItemData {
    var onClick: (SpecializationPresModel) -> Unit = {}
}
