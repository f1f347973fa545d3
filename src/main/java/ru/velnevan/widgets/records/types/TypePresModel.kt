/*
 * Record type row data. isLast hides the row's divider, and onClick defaults to a no-op.
 */
package ru.velnevan.widgets.records.types

import ru.velnevan.widgets.base.ItemData

class TypePresModel(
    val id: Long? = null,
    val title: String? = null,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (TypePresModel) -> Unit = {}
}
