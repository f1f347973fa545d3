/*
 * Profile check screen state: Loading, then Content with the mapped field rows.
 */
package ru.velnevan.app.ui.registration.profile_check

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val items: List<ProfileFieldPresModel>) : ScreenState()
}
