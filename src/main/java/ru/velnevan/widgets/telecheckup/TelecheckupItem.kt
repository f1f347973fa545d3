/*
 * Binds one telecheckup card to its strip item layout.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class TelecheckupItem(override val itemData: TelechackupPresModel) : WidgetItem {
    override val res = R.layout.l_widget_telechackup_item
}
