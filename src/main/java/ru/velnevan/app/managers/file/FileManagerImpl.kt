/*
 * Keeps saved files in memory in insertion order, duplicates included. getFiles returns a copy, so
 * later saves do not change it.
 */
package ru.velnevan.app.managers.file

import ru.velnevan.data.api.network.models.FileModel

class FileManagerImpl : FileManager {

    private val files = mutableListOf<FileModel>()

    override fun saveFile(item: FileModel) {
        files.add(item)
    }

    override fun getFiles(): List<FileModel> = files.toList()

    override fun clear() {
        files.clear()
    }
}
