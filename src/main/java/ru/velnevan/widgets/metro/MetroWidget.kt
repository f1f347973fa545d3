/*
 * Shows a metro station: the icon is tinted with the line colour, and the name and walking
 * distance go into two TextViews. The layout is inflated in init before the fields look up views.
 */
package ru.velnevan.widgets.metro

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tryParseColor
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MetroWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_metro, this)
    }

    private val ivMetro: ImageView = findViewById(R.id.ivMetro)
    private val tvMetro: TextView = findViewById(R.id.tvMetro)
    private val tvWalkTime: TextView = findViewById(R.id.tvWalkTime)

    override fun setData(item: ItemData) {
        item as MetroPresModel
        // A null color skips tryParseColor and passes null straight to setTintColor.
        ivMetro.setTintColor(item.color?.tryParseColor())
        tvMetro.text = item.name
        tvWalkTime.text = item.distance
        // A distance that is null or "" passes true to goneIf.
        tvWalkTime.goneIf(item.distance.isNullOrEmpty())
    }
}
