package ru.velnevan.app.ui.file.file_editor

import androidx.annotation.DrawableRes

/**
 * The stored file as the editor shows it: size and date are display-ready.
 */
class FilePresModel(
    val url: String,
    @DrawableRes val iconRes: Int,
    val size: String,
    val date: String,
    private val image: Boolean
) {
    fun isImage() = image
}
