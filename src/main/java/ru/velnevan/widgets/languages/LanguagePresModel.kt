/*
 * Language option data; data-class equality ignores onClick, which is declared outside the
 * constructor.
 */
package ru.velnevan.widgets.languages

import ru.velnevan.widgets.base.ItemData

data class LanguagePresModel(
    val title: String?,
    val selected: Boolean,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (LanguagePresModel) -> Unit = {}
}
