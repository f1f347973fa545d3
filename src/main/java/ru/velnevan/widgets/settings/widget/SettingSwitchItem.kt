/*
 * Wraps a SettingPresModel as a WidgetItem whose res is the i_setting_switch layout; otherwise it
 * matches SettingItem.
 */
package ru.velnevan.widgets.settings.widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.settings.SettingPresModel

class SettingSwitchItem(override val itemData: SettingPresModel) : WidgetItem {
    override val res: Int = R.layout.i_setting_switch
}
