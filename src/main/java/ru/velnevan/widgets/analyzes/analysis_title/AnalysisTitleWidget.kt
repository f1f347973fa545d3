/*
 * Shows the research name of an AnalysisTitlePresModel in a single TextView, inflated in init
 * before the lookup needs it.
 */
package ru.velnevan.widgets.analyzes.analysis_title

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysisTitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_analysis_title_item, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)

    override fun setData(item: ItemData) {
        item as AnalysisTitlePresModel
        // A null name leaves the TextView empty.
        tvTitle.text = item.name
    }
}
