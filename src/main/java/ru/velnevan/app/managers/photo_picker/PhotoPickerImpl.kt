/*
 * Holds no state of its own; the caller's callback is only passed through to the chosen picker,
 * which calls it when a photo is ready. The same ScreensManager instance both shows the popup and
 * closes it.
 */
package ru.velnevan.app.managers.photo_picker

import java.io.File
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.source_picker.PhotoSource
import ru.velnevan.app.ui.source_picker.SelectPhotoSourcePopup
import ru.velnevan.base.screens_manager.ScreensManager

/**
 * Asks for the source in SelectPhotoSourcePopup, closes it, then hands over to the camera or the
 * gallery picker.
 */
class PhotoPickerImpl(
    private val screensManager: ScreensManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker
) : PhotoPicker {

    override fun pickPhoto(onPhotoReadyCallback: (photoFile: File) -> Unit) {
        screensManager.showScreen(SelectPhotoSourcePopup().apply {
            // Runs when a source is chosen. The popup is taken off the screen stack first, so it
            // is gone before the camera or gallery picker starts.
            onPhotoSourceSelected = { source ->
                screensManager.closeUntil(SelectPhotoSourcePopup::class.java, true)
                when (source) {
                    PhotoSource.CAMERA -> cameraPhotoPicker.pickPhoto(onPhotoReadyCallback)
                    PhotoSource.GALLERY -> galleryPhotoPicker.pickGallery(onPhotoReadyCallback)
                }
            }
        })
    }
}
