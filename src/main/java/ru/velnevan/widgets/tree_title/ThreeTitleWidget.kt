/*
 * Shows a product's service row from a ThreeTitlePresModel. The name and the available and used
 * counts arrive already as strings and go into the three text views as given.
 */
package ru.velnevan.widgets.tree_title

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ThreeTitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * This inflates the layout before the lookups below, which need its views.
     */
    init {
        inflate(context, R.layout.w_three_title, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvAvailable: TextView = findViewById(R.id.tvAvailable)
    private val tvUsed: TextView = findViewById(R.id.tvUsed)

    override fun setData(item: ItemData) {
        item as ThreeTitlePresModel
        tvTitle.text = item.title
        tvAvailable.text = item.available
        tvUsed.text = item.used
    }
}
