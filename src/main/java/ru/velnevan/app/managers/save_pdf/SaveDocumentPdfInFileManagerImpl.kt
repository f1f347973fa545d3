/*
 * Writes a PDF that arrives as Base64 text to a file, either in an app-named folder under the
 * public Downloads directory or in the app cache. save does its work only inside
 * requestPermissions, which asks for write access on Android 10 and lower. It then creates the
 * folder if needed, writes the file and posts a notification whose tap opens the downloads.
 * saveCacheFile skips both the permission step and the notification, and returns the written file.
 * Both paths pass the title through resolveFileInDirectory, so the target cannot end up outside
 * its folder.
 */
package ru.velnevan.app.managers.save_pdf

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Base64

import androidx.core.app.NotificationCompat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import ru.velnevan.app.R
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.openDownloadsIntent

class SaveDocumentPdfInFileManagerImpl(
    private val context: Context,
    private val androidPermissionsManager: AndroidPermissionsManager,
    private val notificationManager: NotificationManagerWrapper
) : SaveDocumentPdfInFileManager {

    override fun save(document: DocumentPdf) {
        requestPermissions {
            val mainDirectory = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ),
                "/${context.getString(R.string.app_name)}"
            )
            val file = resolveFileInDirectory(mainDirectory, document.title)

            if (!mainDirectory.exists()) {
                mainDirectory.mkdirs()
            }

            // Append mode is off, so an existing file with the same title is replaced, not
            // extended.
            FileOutputStream(file, false).use {
                // Android's Base64.decode throws IllegalArgumentException on malformed content,
                // and that error leaves the callback before anything is written.
                it.write(Base64.decode(document.content, Base64.DEFAULT))
                it.flush()
            }
            showNotificationsSaveFile(document)
        }
    }

    override suspend fun saveCacheFile(document: DocumentPdf): File {
        val file = resolveFileInDirectory(context.cacheDir, document.title)
        FileOutputStream(file, false).use {
            it.write(Base64.decode(document.content, Base64.DEFAULT))
            it.flush()
        }
        return file
    }

    override fun requestPermissions(onPermissionsGranted: () -> Unit) {
        // Only API levels up to 29 (Android 10) request WRITE_EXTERNAL_STORAGE; on newer levels
        // the action runs at once.
        val isPermissionRequired = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
        if (!isPermissionRequired) {
            onPermissionsGranted()
        } else {
            androidPermissionsManager.requestPermissions(
                REQUEST_PERMISSIONS_CODE,
                { requestCode, isGranted ->
                    if (requestCode != REQUEST_PERMISSIONS_CODE) return@requestPermissions

                    if (!isGranted) {
                        // A refusal raises StartDownloadFileException from inside the result
                        // callback, and no file is written.
                        throw StartDownloadFileException("Permissions not granted")
                    } else {
                        onPermissionsGranted()
                    }
                },
                permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    private fun resolveFileInDirectory(directory: File, name: String): File {
        val file = File(directory, name)
        val directoryPath = directory.canonicalPath + File.separator
        // A separator is appended to the directory path so that a sibling such as /cache2 does not
        // pass as /cache. For directory /cache, the name report.pdf gives /cache/report.pdf and is
        // kept, while ../report.pdf resolves to /report.pdf and is rejected.
        if (!file.canonicalPath.startsWith(directoryPath)) {
            throw IOException("Invalid file name: $name")
        }
        return file
    }

    private fun showNotificationsSaveFile(document: DocumentPdf) {
        val notificationId = 2002
        val builder: NotificationCompat.Builder = notificationManager
            .getBuilderWithDefaults(
                type = NotificationType.DEFAULT,
                title = context.getString(R.string.app_name),
                message = document.title
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(context.openDownloadsIntent)

        notificationManager.notify(notificationId, builder)
    }

    companion object {
        private const val REQUEST_PERMISSIONS_CODE = 1018
    }
}
