/*
 * Close after the last file is deleted; AddFile carries the uploaded files.
 */
package ru.velnevan.app.ui.file.file_addition

import ru.velnevan.data.api.network.models.FileModel

sealed class ScreenEvent {
    object Close : ScreenEvent()
    class AddFile(val items: List<FileModel>) : ScreenEvent()
}
