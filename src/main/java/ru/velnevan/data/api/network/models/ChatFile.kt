/*
 * Describes a chat attachment and sorts it into kinds by file suffix. isPicture checks path first
 * and then falls back to the fileType prefix. The other checks look only at name, and every check
 * lowercases the text first so case is ignored.
 */
package ru.velnevan.data.api.network.models

import android.text.TextUtils

class ChatFile (
    val name: String,
    val path: String,
    val fileType: String,
    val thumbnail: String
){

    /**
     * For example, the path photo.JPG lowercases to photo.jpg and returns true; the path
     * report.pdf with fileType image/png still returns true through the fallback on the last line.
     */
    fun isPicture(): Boolean {
        if (!TextUtils.isEmpty(path)) {
            if (path.lowercase().endsWith(EXTENSION_PNG)) return true
            if (path.lowercase().endsWith(EXTENSION_JPG)) return true
            if (path.lowercase().endsWith(EXTENSION_JPEG)) return true
        }
        return !TextUtils.isEmpty(fileType) && fileType.startsWith("image")
    }

    fun isDoc(): Boolean {
        // A name such as plan.docx fails the .doc test and matches only the second test.
        return name.lowercase().endsWith(EXTENSION_DOC) || name.lowercase().endsWith(EXTENSION_DOCX)
    }

    fun isXls(): Boolean {
        return name.lowercase().endsWith(EXTENSION_XLS) || name.lowercase().endsWith(EXTENSION_XLSX)
    }

    fun isPdf(): Boolean {
        return name.lowercase().endsWith(EXTENSION_PDF)
    }

    fun isDicom(): Boolean {
        // Only the .dcm suffix counts, so DICOM files named any other way return false.
        return name.lowercase().endsWith(EXTENSION_DICOM)
    }

    companion object {
        private const val EXTENSION_DOC = ".doc"
        private const val EXTENSION_DOCX = ".docx"
        private const val EXTENSION_XLS = ".xls"
        private const val EXTENSION_XLSX = ".xlsx"
        private const val EXTENSION_PDF = ".pdf"
        private const val EXTENSION_PNG = ".png"
        private const val EXTENSION_JPG = ".jpg"
        private const val EXTENSION_JPEG = ".jpeg"
        private const val EXTENSION_DICOM = ".dcm"
    }

    enum class  FileType {
        DOC,
        XLS,
        PDF,
        PNG,
        JPG,
        DICOM,
        UNKNOWN
    }
}
