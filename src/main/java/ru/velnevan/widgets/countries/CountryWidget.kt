/*
 * Inflates a country row and binds a CountryPresModel: title, phone code, a divider toggled by
 * isLast, and a click listener that passes the item to onClick.
 */
package ru.velnevan.widgets.countries

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CountryWidget constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Widget {

    /**
     * Inflation must come before the findViewById property initializers, which run in declaration
     * order after this block.
     */
    init {
        inflate(context, R.layout.w_country, this)
    }

    private val tvTitle = findViewById<TextView>(R.id.tvTitle)
    private val tvPhoneCode = findViewById<TextView>(R.id.tvPhoneCode)
    private val vDivider = findViewById<View>(R.id.vDivider)

    override fun setData(item: ItemData) {
        item as CountryPresModel
        tvTitle.text = item.title
        tvPhoneCode.text = item.phoneCode
        vDivider.goneIf(item.isLast)
        setOnClickListener { item.onClick(item) }
    }
}
