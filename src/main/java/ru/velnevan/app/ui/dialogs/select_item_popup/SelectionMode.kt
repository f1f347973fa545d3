package ru.velnevan.app.ui.dialogs.select_item_popup

/**
 * SINGLE: a tap selects one row and clears the others; a tap on the selected row clears it.
 */
enum class SelectionMode {
    SINGLE
}
