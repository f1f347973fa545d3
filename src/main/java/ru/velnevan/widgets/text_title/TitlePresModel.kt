package ru.velnevan.widgets.text_title

import ru.velnevan.widgets.base.ItemData

/**
 * A row of plain text, such as a support phone number.
 */
class TitlePresModel(
    val title: String?,
    val isLast: Boolean
) : ItemData {
    var onClick: (TitlePresModel) -> Unit = {}
}
