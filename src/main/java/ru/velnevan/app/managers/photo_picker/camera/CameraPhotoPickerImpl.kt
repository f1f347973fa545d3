/*
 * Takes a photo through the system camera app. pickPhoto stores the callback and asks for the
 * CAMERA permission. On a grant, startCameraApp creates a timestamped jpg in internal storage and
 * launches TakePicture with its FileProvider uri. The result callback then hands that file to the
 * stored callback. The callback, the target file, the launcher and the activity reference are
 * fields shared across these steps. This is why init must run before the lifecycle observer sees
 * ON_CREATE.
 */
package ru.velnevan.app.managers.photo_picker.camera

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.lang.ref.WeakReference
import ru.velnevan.app.utils.FILE_PROVIDER_AUTHORITY
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils

/**
 * Like GalleryPhotoPickerImpl: init(activity) and the observer must be given to MainActivity
 * before ON_CREATE. The camera app writes the photo into a file of internal storage, shared with
 * it through the FileProvider.
 */
class CameraPhotoPickerImpl(
    private val androidPermissionsService: AndroidPermissionsManager
) : CameraPhotoPicker {

    /**
     * Only the latest callback is kept; a second pickPhoto before the first result replaces it.
     */
    private var mOnPhotoReadyCallback: ((photoFile: File) -> Unit)? = null
    /**
     * Weak, so the activity is not held alive; once it is cleared, startCameraApp returns without
     * launching.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null
    private var cameraActivityResultLauncher: ActivityResultLauncher<android.net.Uri>? = null
    /**
     * Set just before launch and read in the result callback, because TakePicture reports only a
     * Boolean, not the file.
     */
    private var photoFile: File? = null

    override val lifecycleCameraPhotoPickerObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            // Stays null if init was not called before ON_CREATE; the safe call in startCameraApp
            // then skips the launch.
            cameraActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                ActivityResultContracts.TakePicture()
            ) { saved ->
                val file = photoFile
                // A cancelled shot leaves an empty file, which is never handed over.
                if (saved && file != null && file.length() > 0) {
                    mOnPhotoReadyCallback?.invoke(file)
                }
            }
        }
    }

    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickPhoto(onPhotoReadyCallback: (photoFile: File) -> Unit) {
        mOnPhotoReadyCallback = onPhotoReadyCallback
        // Only a grant for this picker's request code starts the camera; a denial ends here and
        // the callback is never called.
        androidPermissionsService.requestPermissions(REQUEST_PERMISSION_CODE_CAMERA, { requestCode, granted ->
            if (requestCode == REQUEST_PERMISSION_CODE_CAMERA && granted) {
                startCameraApp()
            }
        }, listOf(Manifest.permission.CAMERA))
    }

    private fun startCameraApp() {
        val activity = mActivityRef?.get() ?: return
        // For example, currentTimeMillis 1234 gives photo_1234.jpg, so each shot gets its own file
        // unless two start in the same millisecond.
        val file = FilesUtils.createFileInInternalStorageWithName(activity, "photo_${System.currentTimeMillis()}.jpg")
        photoFile = file
        cameraActivityResultLauncher?.launch(FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file))
    }

    companion object {
        private const val REQUEST_PERMISSION_CODE_CAMERA: Int = 1003
    }
}
