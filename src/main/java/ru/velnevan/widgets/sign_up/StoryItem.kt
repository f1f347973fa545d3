/*
 * Binds one story preview to the row layout of the stories strip.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class StoryItem(override val itemData: StoryPresModel) : WidgetItem {
    override val res = R.layout.l_widget_story_item
}
