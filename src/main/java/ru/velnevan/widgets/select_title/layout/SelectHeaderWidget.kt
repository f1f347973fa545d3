/*
 * Renders a DialogItemsGroup as a nested list. The container's background and margins are chosen
 * from the kind of the group's first item. Each item is then wrapped in a SelectHeaderItemWidget,
 * in order, and the list is handed to the ListWidget.
 */
package ru.velnevan.widgets.select_title.layout

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

class SelectHeaderWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val rvWidget: ListWidget

    init {
        inflate(context, R.layout.w_layout_select_header, this)
        rvWidget = findViewById(R.id.rvWidget)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException unless the item is a DialogItemsGroup; after the cast, item is
        // treated as the group.
        item as DialogItemsGroup
        // Every branch that assigns margin sets it to the same 8dp value.
        var margin = 0
        val items = mutableListOf<WidgetItem>()
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // first() throws NoSuchElementException on an empty group. Groups that do not start with a
        // button get a white background and an 8dp top margin.
        if (!item.items.first().isButton()) {
            rvWidget.background =
                GradientDrawable().apply {
                    setColor(context.getColorCompat(android.R.color.white))
                }
            margin = 8.dp(context)
            params.setMargins(0, margin, 0, 0)
            rvWidget.layoutParams = params
        }
        // The same params object is reused, and setMargins replaces all four sides. A header that
        // is not a button first gets (0, 8dp, 0, 0), which this block then overwrites with (0, 0,
        // 0, 8dp).
        if (item.items.first().isHeader()) {
            margin = 8.dp(context)
            params.setMargins(0, 0, 0, margin)
            rvWidget.layoutParams = params
        }
        // Buttons get only a top margin. The background is cleared, so a reused view drops its
        // previous one.
        if (item.items.first().isButton()) {
            rvWidget.background = null
            margin = 8.dp(context)
            params.setMargins(0, margin, 0, 0)
            rvWidget.layoutParams = params
        }
        item.items.forEach {
            items.add(SelectHeaderItemWidget(it))
        }
        rvWidget setDataHideProgress items
    }
}
