package ru.velnevan.domain.managers.files

import java.io.File

/**
 * Lets the user pick a file of the device; the file is copied into the app's own storage.
 */
interface FilePickerManager {
    fun pickFile(onFileReadyCallback: (File) -> Unit)
}
