/*
 * The screen has one event, the singleton Close.
 */
package ru.velnevan.app.ui.denote_reason

sealed class ScreenEvent {
    object Close : ScreenEvent()
}
