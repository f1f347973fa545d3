package ru.velnevan.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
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
        inSampleSize = calculateInSampleSize(this, size, size)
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
