/*
 * Shows one doctor review by copying its name, subtitle and text into three TextViews. The layout
 * is inflated in init before the fields look up their views. The view reads the data only and sets
 * no click handling.
 */
package ru.velnevan.widgets.doctor.review

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DoctorReviewWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_doctor_review, this)
    }

    private val tvNameFeedback: TextView = findViewById(R.id.tvNameFeedback)
    private val tvDateFeedback: TextView = findViewById(R.id.tvDateFeedback)
    private val tvTextFeedback: TextView = findViewById(R.id.tvTextFeedback)

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        item as DoctorReviewPresModel
        tvNameFeedback.text = item.name
        tvDateFeedback.text = item.subtitle
        tvTextFeedback.text = item.text
    }
}
