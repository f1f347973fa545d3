/*
 * Wraps a SettingPresModel as a WidgetItem whose res is the i_setting layout resource.
 */
package ru.velnevan.widgets.settings.widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.settings.SettingPresModel

class SettingItem(override val itemData: SettingPresModel) : WidgetItem {
    override val res: Int = R.layout.i_setting
}
