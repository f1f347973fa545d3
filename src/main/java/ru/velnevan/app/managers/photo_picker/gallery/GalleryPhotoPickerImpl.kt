/*
 * Lets an activity pick a photo from the gallery and hands the caller a copy of it in internal
 * storage. init must store the activity before the lifecycle observer sees ON_CREATE, because that
 * event registers the result launcher through the weak reference. pickGallery saves the callback
 * and then starts the picker. Above Android 9 it starts directly; on older versions it waits for a
 * granted READ_EXTERNAL_STORAGE request. A successful result is copied into a file, and that file
 * goes to the saved callback.
 */
package ru.velnevan.app.managers.photo_picker.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.lang.ref.WeakReference
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.copyToFile
import ru.velnevan.utils.getFileName

class GalleryPhotoPickerImpl(
    private val androidPermissionsService: AndroidPermissionsManager
) : GalleryPhotoPicker {

    /**
     * Each pickGallery call replaces this callback, so only the latest caller receives the picked
     * file.
     */
    private var mOnPhotoReadyCallback: ((photoFile: File) -> Unit)? = null
    /**
     * Held weakly so the picker does not keep the activity alive; once it is cleared, registration
     * and copying are skipped.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Stays null until ON_CREATE registers it; while null, startGalleryApp silently launches
     * nothing.
     */
    private var galleryRequestActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    override val lifecycleGalleryPhotoPickerObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                galleryRequestActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        // Only RESULT_OK with a non-null data URI reaches the callback; cancelled
                        // or empty picks produce no call.
                        result.data?.data?.let { selectedDataUri ->
                            mOnPhotoReadyCallback?.invoke(processPhotoFromGallery(selectedDataUri))
                        }
                    }
                }
            }
            else -> {}
        }
    }

    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickGallery(onPhotoReadyCallback: (photoFile: File) -> Unit) {
        mOnPhotoReadyCallback = onPhotoReadyCallback
        // API levels above 28 (P) skip the storage permission request; on older ones a denied
        // request or a different request code starts nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            startGalleryApp()
        } else {
            androidPermissionsService.requestPermissions(REQUEST_PERMISSION_CODE_GALLERY, { requestCode, granted ->
                if (requestCode == REQUEST_PERMISSION_CODE_GALLERY && granted) {
                    startGalleryApp()
                }
            }, listOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        }
    }

    private fun startGalleryApp() {
        galleryRequestActivityResultLauncher?.launch(IntentUtils.pickPhotoIntent())
    }

    private fun processPhotoFromGallery(selectedImage: Uri): File {
        val activity = mActivityRef?.get() ?: return File("")
        val photoFile = FilesUtils.createFileInInternalStorageWithName(
            activity, getFileName(selectedImage, activity)
        )
        // If the resolver returns no stream, the file is returned without anything copied into it.
        activity.contentResolver.openInputStream(selectedImage)?.let {
            it.copyToFile(photoFile)
        }
        return photoFile
    }

    companion object {
        private const val REQUEST_PERMISSION_CODE_GALLERY: Int = 1002
    }

}
