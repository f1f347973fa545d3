/*
 * Turns a document picked in the system picker into a local File for the caller. The result
 * launcher is registered when the activity reaches ON_CREATE. pickFile stores the callback and
 * launches the picker, and the result handler copies the chosen uri and calls back with the file.
 */
package ru.velnevan.domain.managers.files

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.lang.ref.WeakReference
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.copyToFile
import ru.velnevan.utils.getFileName

/**
 * Like GalleryPhotoPickerImpl: init(activity) and lifecycleFilePickerObserver must be given to
 * MainActivity before ON_CREATE. The chosen document is copied into internal storage.
 */
class FilePickerManagerImpl : FilePickerManager {

    private var mOnFileReadyCallback: ((File) -> Unit)? = null
    /**
     * Held weakly so the manager does not keep a finished activity alive; copyFile returns null
     * once the activity is gone.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null
    private var fileRequestActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    val lifecycleFilePickerObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            // AndroidX requires registering before the activity is started, hence ON_CREATE. If
            // init was not called first, the launcher stays null.
            fileRequestActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A cancelled pick, a missing uri or a failed copy ends here without calling
                    // back.
                    result.data?.data?.let { uri -> copyFile(uri)?.let { mOnFileReadyCallback?.invoke(it) } }
                }
            }
        }
    }

    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickFile(onFileReadyCallback: (File) -> Unit) {
        // Only the latest callback is kept. If the launcher is null, nothing is launched and the
        // callback is never called.
        mOnFileReadyCallback = onFileReadyCallback
        fileRequestActivityResultLauncher?.launch(IntentUtils.pickFileIntent())
    }

    private fun copyFile(uri: Uri): File? {
        val activity = mActivityRef?.get() ?: return null
        val file = FilesUtils.createFileInInternalStorageWithName(activity, getFileName(uri, activity))
        activity.contentResolver.openInputStream(uri)?.copyToFile(file) ?: return null
        return file
    }
}
