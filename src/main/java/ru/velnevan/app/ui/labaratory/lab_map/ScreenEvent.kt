package ru.velnevan.app.ui.labaratory.lab_map

sealed class ScreenEvent {
    /** The markers are on the map: centre the camera. */
    object Location : ScreenEvent()
}
