/*
 * Lays out an order's research names as a nested ListWidget. Each title becomes its own row, which
 * the inner adapter binds.
 */
package ru.velnevan.widgets.analyzes.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.analysis_title.AnalysisTitleItem
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget

/**
 * The block of research names of an analyses order.
 */
class AnalyzesWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_analysis, this)
    }

    private val rvWidget: ListWidget = findViewById(R.id.rvWidget)

    override fun setData(item: ItemData) {
        item as AnalyzesData
        // Wraps each title in an AnalysisTitleItem and replaces the rows. The progress is hidden,
        // so an empty list may show the empty message.
        rvWidget setDataHideProgress item.list.map { AnalysisTitleItem(it) }
    }
}
