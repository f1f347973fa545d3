/*
 * The filter screen's one-off event, posted after Apply writes the draft.
 */
package ru.velnevan.app.ui.clinic_filter

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
