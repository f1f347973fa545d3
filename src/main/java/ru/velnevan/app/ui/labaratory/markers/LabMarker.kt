package ru.velnevan.app.ui.labaratory.markers

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.lab_map.LabPresModel
import ru.velnevan.utils.dp

/**
 * A laboratory's map marker: its price (or name) on a rounded plate, drawn into a bitmap.
 */
@SuppressLint("ViewConstructor")
class LabMarker(context: Context, lab: LabPresModel) : AppCompatTextView(context) {
    init {
        text = lab.price ?: lab.name
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.shop_marker_background)
        setTextColor(context.getColor(R.color.shop_text_on_accent))
        val padding = 6.dp(context)
        setPadding(padding, padding, padding, padding)
    }
}
