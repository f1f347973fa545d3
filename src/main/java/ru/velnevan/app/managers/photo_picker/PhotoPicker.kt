package ru.velnevan.app.managers.photo_picker

import java.io.File

/**
 * Lets the user take a photo or choose one from the gallery; the callback gets a file of the app's
 * own storage.
 */
interface PhotoPicker {
    fun pickPhoto(onPhotoReadyCallback: (photoFile: File) -> Unit)
}
