/*
 * Binds a consultation row from a ConsultationPresModel. It sets the title and date, passes isLast
 * to goneIf for the divider, and routes taps anywhere on the row to the model's onClick with the
 * item itself.
 */
package ru.velnevan.widgets.consultation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {
    init {
        inflate(context, R.layout.w_consultation, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) = with(item as ConsultationPresModel) {
        tvTitle.text = title
        tvDate.text = date

        vDivider.goneIf(isLast)

        setOnClickListener { onClick(item) }
    }
}
