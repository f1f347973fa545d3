/*
 * Close is posted after a successful save.
 */
package ru.velnevan.app.ui.file.file_editor

sealed class ScreenEvent {
    object Close : ScreenEvent()
}
