package ru.velnevan.app.ui.main.medcard

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()

    /**
     * The card header; animated reveals it with a fade, editable shows the edit button.
     */
    class Medcard(val item: MedcardPresModel, val animated: Boolean, val editable: Boolean) : ScreenState()
}
