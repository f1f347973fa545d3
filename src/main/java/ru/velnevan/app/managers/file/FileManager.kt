package ru.velnevan.app.managers.file

import ru.velnevan.data.api.network.models.FileModel

/**
 * Holds the files picked for upload until FileAdditionScreen takes them.
 */
interface FileManager {
    fun saveFile(item: FileModel)

    fun getFiles(): List<FileModel>

    fun clear()
}
