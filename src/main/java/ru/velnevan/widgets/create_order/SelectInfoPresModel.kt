/*
 * Selectable info entry with an optional image, texts, error message and an isDuty flag; its
 * no-arg onClick does nothing by default.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class SelectInfoPresModel constructor(
    val imageUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val isDuty: Boolean = false,
    val messageError: String? = null,
    val additionalInfo: String? = null,
) : ItemData {

    var onClick: () -> Unit = {}
}
