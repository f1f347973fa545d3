/*
 * Starts file downloads through the system DownloadManager into an app-named folder under the
 * public Downloads directory, and looks up saved files by name in an internal files directory.
 * startDownload first goes through requestPermissions. On Android 10 and below, that waits for the
 * write-storage permission callback before running the download block; newer versions run the
 * block at once. The block parses the URL, makes sure the target folder exists, then enqueues a
 * request whose headers are read from UserSession at that moment. The system service does the
 * transfer and shows a notification while running and after completion.
 */
package ru.velnevan.app.managers

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import ru.velnevan.app.R
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.downloadManager
import ru.velnevan.utils.logE

class DownloadFileManagerImpl(
    private val context: Context,
    private val androidPermissionsManager: AndroidPermissionsManager,
    private val userSession: UserSession
) : DownloadFileManager {

    /**
     * Taken from the context once, when the instance is created, and used for every enqueue.
     */
    private val downloadManager = context.downloadManager

    companion object {
        private const val LOG_TAG = "DownloadFileManager"

        /**
         * Sent with the permission request and checked in its callback, so results for other
         * request codes are ignored.
         */
        private const val REQUEST_PERMISSIONS_CODE = 30005
    }

    /**
     * Returns the file only if it already exists; a missing file gives null. The directory is
     * fetched from FilesUtils on each lookup.
     */
    override fun getDownloadedFile(fileName: String): File? {
        val filesDir = FilesUtils.createInternalStorageFilesDirectory(context)
        val file = File(filesDir, fileName)
        return if (file.exists()) file else null
    }

    /**
     * Throws StartDownloadFileException when the URL cannot be parsed or the target folder cannot
     * be created; nothing is enqueued in either case.
     */
    @Throws(StartDownloadFileException::class)
    override fun startDownload(url: String, fileName: String?) {
        requestPermissions {
            val uri = try {
                Uri.parse(url)
            } catch (e: Exception) {
                // The message carries both the URL and the original exception, for the log and for
                // the rethrown error.
                val errorMsg = "Parse url $url failed: $e"
                logE(LOG_TAG, errorMsg)
                throw StartDownloadFileException(errorMsg)
            }

            // The folder has to exist before enqueueing, because the destination below places the
            // file inside it.
            if (!createDownloadsDirectoryIfNotExists()) {
                throw StartDownloadFileException("Failed to create directory: ${context.getString(R.string.app_name)}")
            }

            // Missing tokens are sent as empty header values rather than dropping the headers.
            // Transfers may use Wi-Fi or mobile data but not roaming. Without a file name, the
            // description shows the URL and the saved name comes from generateFileName.
            downloadManager.enqueue(
                DownloadManager.Request(uri)
                    .addRequestHeader("locale", userSession.getSelectedLanguage())
                    .addRequestHeader("version", "3.0.4")
                    .addRequestHeader("token", userSession.getTokenApp() ?: "")
                    .addRequestHeader("User-Token", userSession.getUserToken() ?: "")
                    .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
                    )
                    .setAllowedOverRoaming(false)
                    .setTitle(context.getString(R.string.app_name))
                    .setDescription("Загрузка файла: ${fileName ?: url}")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        context.getString(R.string.app_name) + "/${fileName ?: generateFileName()}"
                    )
            )
        }
    }

    /**
     * True when the app-named folder already exists or mkdirs creates it; false only when creation
     * fails.
     */
    private fun createDownloadsDirectoryIfNotExists(): Boolean {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val targetDir = File(downloadsDir, context.getString(R.string.app_name))

        return if (!targetDir.exists()) {
            targetDir.mkdirs()
        } else {
            true
        }
    }

    /**
     * Produces names such as DownloadedFile_<current millis>.tmp.
     */
    private fun generateFileName(): String {
        return "DownloadedFile_${System.currentTimeMillis()}.tmp"
    }

    /**
     * Above Android 10 the callback runs directly. Otherwise it runs only when a result arrives
     * with this class's request code and a granted flag, so a denial leaves the download
     * unstarted.
     */
    private fun requestPermissions(
        onPermissionsGranted: () -> Unit
    ) {
        // The storage permission is only requested up to Android 10
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            onPermissionsGranted()
        } else {
            androidPermissionsManager.requestPermissions(
                REQUEST_PERMISSIONS_CODE,
                { requestCode, result ->
                    if (requestCode == REQUEST_PERMISSIONS_CODE && result) {
                        onPermissionsGranted()
                    }
                },
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }
}
