package ru.velnevan.app.managers

import java.io.File

interface DownloadFileManager {
    /** The file of that name saved in the app's internal storage, or null. */
    fun getDownloadedFile(fileName: String): File?

    @Throws(StartDownloadFileException::class)
    fun startDownload(url: String, fileName: String?)
}
