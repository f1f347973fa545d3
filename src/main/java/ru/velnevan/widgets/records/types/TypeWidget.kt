/*
 * Renders one record type row from a TypePresModel: the title, a divider hidden for the last row,
 * and a click anywhere on the row that passes the model back.
 */
package ru.velnevan.widgets.records.types

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

internal class TypeWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TextView
    private lateinit var vDivider: View

    init {
        inflate(context, R.layout.w_type, this)

        tvTitle = findViewById(R.id.tvTitle)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        item as TypePresModel
        tvTitle.text = item.title
        // The divider is removed only under the final row, so the list ends without a trailing
        // line.
        vDivider.goneIf(item.isLast)
        setOnClickListener { item.onClick(item) }
    }
}
