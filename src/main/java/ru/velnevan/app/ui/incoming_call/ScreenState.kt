/*
 * Loading until the doctor's details are posted.
 */
package ru.velnevan.app.ui.incoming_call

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: IncomingCallPresModel) : ScreenState()
}
