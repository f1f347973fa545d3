/*
 * One-shot events of the host screen; Close dismisses it.
 */
package ru.velnevan.app.ui.select_host

sealed class ScreenEvent {

    object Close : ScreenEvent()
}
