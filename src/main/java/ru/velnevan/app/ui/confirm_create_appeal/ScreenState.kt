/*
 * Loading, then the appeal's confirmation card.
 */
package ru.velnevan.app.ui.confirm_create_appeal

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: OrderInfoAppealPresModel) : ScreenState()
}
