package ru.velnevan.widgets.select_title

import ru.velnevan.widgets.base.ItemData

/**
 * One row of an item menu. A null textColor keeps the row's own colour. isButton marks a
 * button-like row (cancel), drawn bold; buttonCode, where set, is what a selection is told by.
 */
class DialogItemPresModel(
    val id: Long? = null,
    val code: String? = null,
    val title: String? = null,
    val textColor: Int? = null,
    val select: Boolean = false,
    isLast: Boolean = false,
    isHeader: Boolean = false,
    isButton: Boolean = false,
    val buttonCode: String? = null
) : ItemData {

    private val last = isLast
    private val header = isHeader
    private val button = isButton

    var onClick: (DialogItemPresModel) -> Unit = {}

    fun isLast() = last

    fun isHeader() = header

    fun isButton() = button
}
