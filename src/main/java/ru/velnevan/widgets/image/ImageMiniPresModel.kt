package ru.velnevan.widgets.image

import androidx.annotation.DrawableRes
import ru.velnevan.widgets.base.ItemData

/**
 * A picked file as a small square: the picture itself when isImage, else its type's icon.
 */
class ImageMiniPresModel(
    val file: Any?,
    val title: String?,
    val isImage: Boolean,
    @DrawableRes val iconRes: Int
) : ItemData {
    var onClick: (ImageMiniPresModel) -> Unit = {}
}
