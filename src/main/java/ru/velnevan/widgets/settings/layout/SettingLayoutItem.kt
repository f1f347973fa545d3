/*
 * Pairs a SettingData with the i_layout_setting layout so that a list can render a settings
 * section.
 */
package ru.velnevan.widgets.settings.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.settings.SettingData

class SettingLayoutItem(override val itemData: SettingData) : WidgetItem {
	override val res = R.layout.i_layout_setting
}
