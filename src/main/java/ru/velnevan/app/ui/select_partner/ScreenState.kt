/*
 * Partner picker state: the loaded rows, or Loading.
 */
package ru.velnevan.app.ui.select_partner

sealed class ScreenState {
    class Content(val items: List<PartnersListItem>) : ScreenState()
    object Loading : ScreenState()
}
