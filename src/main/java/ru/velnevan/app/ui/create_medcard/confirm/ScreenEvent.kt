/*
 * The confirm screen has one event, CloseScreen, a singleton object.
 */
package ru.velnevan.app.ui.create_medcard.confirm

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
