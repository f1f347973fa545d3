/*
 * Loading, a failed load, or the file's preview details.
 */
package ru.velnevan.app.ui.file.file_editor

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val item: FilePresModel) : ScreenState()
}
