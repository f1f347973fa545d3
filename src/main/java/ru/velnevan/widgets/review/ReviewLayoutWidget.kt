/*
 * Shows the strip of review cards. The layout is inflated first and the inner ListWidget is set up
 * once as a horizontal card list. Each setData then wraps every ReviewPresModel of the ReviewData
 * in a ReviewItem and hands the new list to the ListWidget.
 */
package ru.velnevan.widgets.review

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget

class ReviewLayoutWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * This runs before the rvWidget initializer below, which finds the list in this inflated
     * layout.
     */
    init {
        inflate(context, R.layout.w_layout_review, this)
    }

    private val rvWidget: ListWidget = findViewById<ListWidget>(R.id.rvWidget).apply {
        toHorizontalCard(8, owner = true)
    }

    override fun setData(item: ItemData) {
        // Any ItemData other than ReviewData makes this cast throw ClassCastException.
        item as ReviewData
        rvWidget setDataHideProgress item.list.map { ReviewItem(it) }
    }
}
