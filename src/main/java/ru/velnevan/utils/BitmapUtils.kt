/*
 * Extensions convert bitmaps through JPEG bytes or Base64 text, pick a power-of-two decode sample
 * size, rotate bitmaps and write them to files.
 */
package ru.velnevan.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Re-encodes [Bitmap] as JPEG and decodes it back.
 *
 * @param compressPercent JPEG quality in range 0 - 100.
 * */
fun Bitmap.compress(compressPercent: Int): Bitmap =
    ByteArrayOutputStream().use {
        // With three arguments this call resolves to the platform member Bitmap.compress, not to
        // this one-argument extension, so it does not recurse.
        this.compress(Bitmap.CompressFormat.JPEG, compressPercent, it)
        val byteArray = it.toByteArray()
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

fun String.toBitmap(): Bitmap {
    val decodedString = this.toDecodeBase64Byte()
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
}

fun BitmapFactory.Options.calculateInSampleSize(
    reqWidth: Int,
    reqHeight: Int
): Int {
    val (height: Int, width: Int) = outHeight to outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        // The loop doubles while both halves still reach the request, so the result is a power of
        // two. For example, 4000x3000 with a 1000x1000 request has halves of 2000 and 1500, which
        // pass at 1 and give 2; at 2, 1500 / 2 = 750 < 1000 stops the loop, so it returns 2.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun Bitmap.rotate(angle: Float): Bitmap {
    val width = this.width
    val height = this.height
    val matrix = Matrix()
    matrix.postRotate(angle)
    // filter = true smooths the resampling; at 90 degrees a 100x50 bitmap comes back as 50x100.
    return Bitmap.createBitmap(
        this, 0, 0, width, height, matrix, true
    )
}

/**
 * Returns null when the parent folders cannot be made, the old file cannot be deleted or the new
 * file cannot be created; otherwise it writes a JPEG at quality 100 and returns file.
 */
fun Bitmap.saveInFile(file: File): File? {
    if (!file.parentFile.exists()) {
        val successfullyDirsCreated = file.parentFile.mkdirs()
        if (!successfullyDirsCreated) {
            return null
        }
    }

    if (file.exists() && !file.delete()) {
        return null
    }

    if (!file.createNewFile()) {
        return null
    }

    FileOutputStream(file).use { fileOutputStream ->
        this.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
    }
    return file
}
