/*
 * Binds a StoryData to the layout that hosts the stories strip.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.StoryData

class StoryLayoutWidget(override val itemData: StoryData) : WidgetItem {
    override val res = R.layout.l_widget_story
}
