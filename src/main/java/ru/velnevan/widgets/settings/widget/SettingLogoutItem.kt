/*
 * Wraps a SettingPresModel as a WidgetItem tied to the i_setting_logout layout; it differs from
 * SettingItem only in res.
 */
package ru.velnevan.widgets.settings.widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.settings.SettingPresModel

class SettingLogoutItem(override val itemData: SettingPresModel) : WidgetItem {
        override val res: Int = R.layout.i_setting_logout
}
