package ru.velnevan.widgets.base

/**
 * One row of a [ListWidget]: the data and the host layout that holds the [Widget] binding it.
 */
interface WidgetItem {
    val itemData: ItemData
    val res: Int
}
