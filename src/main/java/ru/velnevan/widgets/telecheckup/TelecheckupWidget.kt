/*
 * Shows telecheckup entries as a horizontally scrolling list with a dots indicator. setData wraps
 * each TelecheckupData entry in a list item type chosen by list size and hands the result to
 * ListWidget. The second init block, which runs after the view lookups, turns the list horizontal,
 * attaches an 8dp margin decoration and links the dots to the list's RecyclerView.
 */
package ru.velnevan.widgets.telecheckup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.recycler_view_decorations.MarginAroundHorizontalListDecoration
import ru.velnevan.views.dots_indicator.DotsIndicator
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget

class TelecheckupWidget (
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_telecheckup, this)
    }

    private val rWidget = findViewById<ListWidget>(R.id.rWidget)
    private val dotsIndicator = findViewById<DotsIndicator>(R.id.dotsIndicator)

    override fun setData(item: ItemData) {

        item as TelecheckupData
        val list =
            if (item.list.size == 1) {
                item.list.map {
                    TelechekupItemOne(it)
                }
            } else {
                item.list.map {
                    TelecheckupItem(it)
                }
            }

        rWidget.setDataHideProgress(list.toMutableList())

        // goneIf gets true for zero or one entry, e.g. size 1 gives 1 < 2.
        dotsIndicator.goneIf(item.list.size < 2)
    }

    /**
     * Must stay below the rWidget and dotsIndicator declarations: initializers run in order, and
     * using those properties above them would not compile.
     */
    init {
        dotsIndicator.setRecyclerView(rWidget.rv)
        rWidget.toHorizontal()
        rWidget.addItemDecoration(MarginAroundHorizontalListDecoration(8.dp(context)))
    }

}
