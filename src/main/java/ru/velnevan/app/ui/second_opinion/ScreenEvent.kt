/*
 * Navigation for the second-opinion screen: file upload, opening a file or image, success, close.
 */
package ru.velnevan.app.ui.second_opinion

import ru.velnevan.widgets.file.FilePresModel

sealed class ScreenEvent {
    object FileAddition : ScreenEvent()
    class File(val item: FilePresModel) : ScreenEvent()
    class Image(val item: FilePresModel) : ScreenEvent()
    object Success : ScreenEvent()
    object Close : ScreenEvent()
}
