/*
 * One-shot event: the picker closes after a partner change succeeds.
 */
package ru.velnevan.app.ui.select_partner

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
