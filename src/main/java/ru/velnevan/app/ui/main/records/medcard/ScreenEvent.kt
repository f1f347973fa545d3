/*
 * One-off navigation events; Files carries the code of the clicked file type.
 */
package ru.velnevan.app.ui.main.records.medcard

sealed class ScreenEvent {

    class Files(val code: String): ScreenEvent()

}
