/*
 * Shows a ConsultationDateData's date in a single TextView. The layout is inflated in init before
 * tvDate is looked up, because Kotlin runs init blocks and property initializers in declaration
 * order. setData throws ClassCastException for any other ItemData.
 */
package ru.velnevan.widgets.consultation.my_notes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationDateWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.i_consultation_date_widget, this)
    }

    private val tvDate: TextView = findViewById(R.id.tvDate)

    override fun setData(item: ItemData) {
        item as ConsultationDateData
        tvDate.text = item.date
    }
}
