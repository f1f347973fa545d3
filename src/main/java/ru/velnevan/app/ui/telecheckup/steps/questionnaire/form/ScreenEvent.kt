/*
 * The only form event, posted after a failed load or a successful send.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
