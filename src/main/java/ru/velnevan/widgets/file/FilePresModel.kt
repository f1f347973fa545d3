package ru.velnevan.widgets.file

import androidx.annotation.DrawableRes
import ru.velnevan.widgets.base.ItemData

/**
 * A user's file: date is its upload date as shown, size its formatted size, type the title of
 * its file type.
 */
class FilePresModel(
    val id: Long?,
    val url: String,
    @DrawableRes val iconRes: Int,
    val name: String?,
    val extension: String,
    val date: String?,
    val size: String?,
    val type: String,
    val isImage: Boolean,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (FilePresModel) -> Unit = {}
    var onImageClicked: (FilePresModel) -> Unit = {}
}
