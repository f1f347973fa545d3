/*
 * States of the profile screen. Content holds the whole ProfilePresModel.
 */
package ru.velnevan.app.ui.main.settings_old

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val item: ProfilePresModel) : ScreenState()

    object Error : ScreenState()
}
