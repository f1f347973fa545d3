package ru.velnevan.widgets.settings

import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.WidgetItem

/**
 * A titled block of setting rows; built with items, read as list.
 */
class SettingData(
    val title: String,
    items: List<WidgetItem>
) : ItemData {
    val list = items
}
