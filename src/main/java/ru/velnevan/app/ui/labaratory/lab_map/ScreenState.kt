/*
 * States of the laboratory map: loading, or marker models to place.
 */
package ru.velnevan.app.ui.labaratory.lab_map

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<LabPresModel>) : ScreenState()
}
