/*
 * Fills a laboratory card from a LaboratoryPresModel. The layout is passed to the primary
 * constructor, so subclasses can supply their own. The two action buttons are looked up as
 * optional views and wired only when the inflated layout contains them. Picture, name, address and
 * working hours are set on every setData.
 */
package ru.velnevan.widgets.laboratory

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

/**
 * A laboratory's card. A layout with bSelectLaboratory and bClose (the info popup's) makes them
 * report the choice and the close.
 */
open class LaboratoryWidget(context: Context, attrs: AttributeSet?, layout: Int) :
    LinearLayout(context, attrs), Widget {

    /**
     * This is the constructor used when no layout is given; it falls back to w_laboratory_item.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.layout.w_laboratory_item)

    /**
     * Inflation has to come before the field initializers below, which look up views in whatever
     * layout was passed.
     */
    init {
        inflate(context, layout, this)
    }

    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvLabName: TextView = findViewById(R.id.tvLabName)
    private val tvAddress: TextView = findViewById(R.id.tvAddress)
    private val tvWorkTime: TextView = findViewById(R.id.tvWorkTime)
    /**
     * findViewById returns null when the layout lacks this id, so both button fields are nullable.
     */
    private val bSelectLaboratory: View? = findViewById(R.id.bSelectLaboratory)
    private val bClose: View? = findViewById(R.id.bClose)

    override fun setData(item: ItemData) {
        item as LaboratoryPresModel
        // The picture is requested at 48 through dp. The placeholder shows while loading and the
        // fallback shows for a null picture.
        Glide.with(context)
            .load(item.picture)
            .override(48.dp(context))
            .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
            .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
            .into(ivImage)
        tvLabName.text = item.name
        tvAddress.text = item.address
        tvWorkTime.text = item.workTime
        // Working hours that are null or "" pass true to goneIf.
        tvWorkTime.goneIf(item.workTime.isNullOrEmpty())

        // A laboratory with a null id makes the tap do nothing; otherwise the id goes to onClick.
        bSelectLaboratory?.setOnClickListener { item.id?.let(item.onClick) }
        bClose?.setOnClickListener { item.onClickClose() }
    }
}
