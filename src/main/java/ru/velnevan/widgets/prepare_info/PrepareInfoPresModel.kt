/*
 * Holds description text and a click callback that defaults to a no-op.
 */
package ru.velnevan.widgets.prepare_info

import ru.velnevan.widgets.base.ItemData

class PrepareInfoPresModel(
    val description: String
) : ItemData {
    var onClick: () -> Unit = {}
}
