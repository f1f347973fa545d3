/*
 * Sealed set of screen events, where only File carries data (a FilePresModel item) and the other
 * three are singleton objects.
 */
package ru.velnevan.app.ui.main.files

import ru.velnevan.widgets.file.FilePresModel

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
    class File(val item: FilePresModel) : ScreenEvent()
    object AddFile : ScreenEvent()
    object FileAddition : ScreenEvent()
}
