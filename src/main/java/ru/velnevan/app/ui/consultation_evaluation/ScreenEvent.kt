/*
 * The rating popup's only event, posted after the review is saved.
 */
package ru.velnevan.app.ui.consultation_evaluation

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
