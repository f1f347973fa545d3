/*
 * Events the pick-my-files screen reacts to once, each carrying what its handler needs: files and
 * types to filter by a type code, an image id and url, files to add, or closing.
 */
package ru.velnevan.app.ui.pick_my_files

import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType

sealed class ScreenEvent {
    class FileTypeFilter(
        val loadedFiles: List<FileMetadata>,
        val loadedFileTypes: List<FileType>,
        val searchTypeCode: String?
    ) : ScreenEvent()
    class ShowImage(val id: Long, val url: String) : ScreenEvent()
    class AddFile(val items: List<FileMetadata>) : ScreenEvent()
    object Close : ScreenEvent()
}
