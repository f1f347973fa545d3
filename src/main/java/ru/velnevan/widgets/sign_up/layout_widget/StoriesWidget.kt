/*
 * Shows the strip of story previews. Each setData wraps every StoryPresModel of a StoryData in a
 * StoryItem and hands the list to the inner ListWidget. That ListWidget is set up once, when the
 * view is built, as a horizontal card list.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.StoryData
import ru.velnevan.widgets.sign_up.StoryItem

/**
 * The strip of story previews on the home tab.
 */
class StoriesWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * This must run before the rvWidget initializer, which finds the list in this inflated layout.
     */
    init {
        inflate(context, R.layout.w_story, this)
    }

    private val rvWidget: ListWidget = findViewById<ListWidget>(R.id.rvWidget).apply {
        toHorizontalCard(8, owner = true)
    }

    override fun setData(item: ItemData) {
        item as StoryData
        rvWidget setDataHideProgress item.list.map { StoryItem(it) }
    }
}
