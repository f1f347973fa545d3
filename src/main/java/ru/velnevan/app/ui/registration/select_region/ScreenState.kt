/*
 * Region step state: a loader flag while a request runs, or a picked region.
 */
package ru.velnevan.app.ui.registration.select_region

sealed class ScreenState {

    class Loading(val visible: Boolean) : ScreenState()

    /**
     * The chosen region's name.
     */
    class Content(val regionName: String) : ScreenState()
}
