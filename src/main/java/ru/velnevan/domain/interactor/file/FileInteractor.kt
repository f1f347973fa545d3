package ru.velnevan.domain.interactor.file

import java.io.File
import kotlinx.coroutines.flow.Flow

interface FileInteractor {

    /**
     * Downloads url into the app's own files under fileName; null when nothing was received.
     */
    fun downloadFile(url: String, fileName: String): Flow<File?>
}
