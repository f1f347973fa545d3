/*
 * Holds one process-wide click callback, shared by every add-button item and widget, that defaults
 * to doing nothing.
 */
package ru.velnevan.widgets.button_add

import ru.velnevan.widgets.base.ItemData

object AddButtonPresModel:ItemData {
    var onClick: () -> Unit = {}
}
