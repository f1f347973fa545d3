/*
 * Binds a TelecheckupData to the layout that hosts its strip.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class TelecheckupLayoutWidget(override val itemData: TelecheckupData) : WidgetItem {
    override val res = R.layout.l_widget_telechackup
}
