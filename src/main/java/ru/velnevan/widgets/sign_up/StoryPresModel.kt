/*
 * A story preview with an id, a title and an image URL; onClick does nothing until it is set.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class StoryPresModel(
    val id: Int,
    val title: String?,
    val imageUrl: String?
) : ItemData {
    var onClick: (Int) -> Unit = {}
}
