/*
 * Downloads a body through FileDataSource, writes it to a named file in internal storage, and
 * emits that file, or null when the file ends up empty.
 */
package ru.velnevan.domain.interactor.file

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.file.FileDataSource
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.copyToFile

class FileInteractorImpl(
    private val context: Context,
    private val fileDataSource: FileDataSource
) : FileInteractor {

    override fun downloadFile(url: String, fileName: String): Flow<File?> = flow {
        val body = fileDataSource.downloadFile(url)
        val file = FilesUtils.createFileInInternalStorageWithName(context, fileName)
        // use closes the stream even if copying throws.
        body.byteStream().use { it.copyToFile(file) }
        // A length of 0 emits null, so an empty download counts as nothing received.
        emit(file.takeIf { it.length() > 0 })
    }
}
