/*
 * Contract of the camera source: an observer the activity must add to its lifecycle, plus a
 * picking call.
 */
package ru.velnevan.app.managers.photo_picker.camera

import androidx.lifecycle.LifecycleEventObserver
import java.io.File

interface CameraPhotoPicker {
    val lifecycleCameraPhotoPickerObserver: LifecycleEventObserver

    fun pickPhoto(onPhotoReadyCallback: (photoFile: File) -> Unit)
}
