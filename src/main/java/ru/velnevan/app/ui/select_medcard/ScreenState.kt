/*
 * Medcard picker state: Loading, or Content with the mapped rows.
 */
package ru.velnevan.app.ui.select_medcard

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<MedcardsItemsPresModel>) : ScreenState()
}
