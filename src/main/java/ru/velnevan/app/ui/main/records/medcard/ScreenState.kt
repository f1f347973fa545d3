/*
 * States of the medcard screen; Content holds the medcard widgets and file-type widgets built by
 * MedcardViewModel.
 */
package ru.velnevan.app.ui.main.records.medcard

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading: ScreenState()

    object Error: ScreenState()

    class Content(
        val medcards: List<WidgetItem>,
        val files: List<WidgetItem>,
    ): ScreenState()

}
