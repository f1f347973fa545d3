/*
 * Gallery source contract, mirroring the camera one: a lifecycle observer and a picking call.
 */
package ru.velnevan.app.managers.photo_picker.gallery

import androidx.lifecycle.LifecycleEventObserver
import java.io.File

interface GalleryPhotoPicker {
    val lifecycleGalleryPhotoPickerObserver: LifecycleEventObserver

    fun pickGallery(onPhotoReadyCallback: (photoFile: File) -> Unit)
}
