/*
 * Three operations: save, suspending saveCacheFile returning a File, and requestPermissions with a
 * callback.
 */
package ru.velnevan.app.managers.save_pdf

import java.io.File
import ru.velnevan.data.api.network.models.DocumentPdf

interface SaveDocumentPdfInFileManager {
    fun save(document: DocumentPdf)
    suspend fun saveCacheFile(document: DocumentPdf): File
    fun requestPermissions(onPermissionsGranted: () -> Unit)
}
