package ru.velnevan.widgets.consultation

import ru.velnevan.widgets.base.ItemData

/**
 * A consultation row of a medcard; color is the consultation's own colour.
 */
data class ConsultationPresModel(
    val id: Long,
    val title: String,
    val date: String,
    val color: Int,
    val isLast: Boolean
) : ItemData {
    var onClick: (ConsultationPresModel) -> Unit = {}
}
