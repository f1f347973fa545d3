/*
 * Holds the display state of one settings row, along with click and switch callbacks that do
 * nothing until they are assigned.
 */
package ru.velnevan.widgets.settings

import ru.velnevan.widgets.base.ItemData

class SettingPresModel(
	val id: Long? = null,
	val orderId: Long? = null,
	val title: String,
	val switch: Boolean = false,
	val isArrowVisible: Boolean = true,
	val isLast: Boolean = false
) : ItemData {

	var onClick: (SettingPresModel) -> Unit = {}
	var onSwitch: (Boolean) -> Unit = {}
}
