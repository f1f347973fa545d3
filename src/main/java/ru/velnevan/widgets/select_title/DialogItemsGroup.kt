package ru.velnevan.widgets.select_title

import ru.velnevan.widgets.base.ItemData

/**
 * A block of menu rows drawn together; the first row decides the block's look.
 */
class DialogItemsGroup(
    val items: List<DialogItemPresModel>
) : ItemData
