package ru.velnevan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun File?.compressBitmap(size: Int = 1024): Bitmap? = this?.let {
    BitmapFactory.Options().run {
        var path = it.absolutePath

        // This pass only reads the image dimensions into the options and allocates no bitmap.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, this)

        path = it.absolutePath
        inSampleSize = calculateInSampleSize(size, size)
        inJustDecodeBounds = false
        inTempStorage = ByteArray(size * 16)

        // Gives null if the file cannot be decoded.
        BitmapFactory.decodeFile(path, this@run)
    }
}

/**
 * Как [copyTo], только автоматически закрывает поток файла.
 */
fun InputStream.copyToFile(file: File) {
    FileOutputStream(file).use { this.copyTo(it) }
}

fun File.toEncodeBase64(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        java.util.Base64
            .getEncoder()
            .encodeToString(readBytes())
    else
        Base64.encodeToString(readBytes(), Base64.DEFAULT)

object FilesUtils {
    private const val FILES_DIRECTORY = "files"

    /**
     * A directory in internal storage for the app's own copies of files; made if missing.
     */
    fun createInternalStorageFilesDirectory(context: Context): File =
        File(context.filesDir, FILES_DIRECTORY).apply { mkdirs() }

    fun createFileInInternalStorageWithName(context: Context, name: String): File =
        File(createInternalStorageFilesDirectory(context), name)
}

/**
 * The display name the content provider gives, else the last path segment, else a name made from
 * the current time.
 */
fun getFileName(uri: Uri, context: Context): String {
    val displayName = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    return displayName ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file_${System.currentTimeMillis()}"
}
