/*
 * Binds a clinic list row from a ClinicPresModel: name and address text, a rounded icon loaded
 * through Glide, a rating badge on a palette-colored background, a nested metro list and a price.
 * The layout is inflated in init before the view fields are looked up. setData may run again on
 * the same view, and each call overwrites the text, badge, list contents and click listener.
 */
package ru.velnevan.widgets.clinic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {
    /**
     * Must stay above the view fields: property initializers run in declaration order, so with
     * inflate below them findViewById would return null and the non-null fields would fail.
     */
    init {
        inflate(context, R.layout.w_clinic, this)
    }

    private val tvClinicName: TextView = findViewById(R.id.tvClinicName)
    private val tvAddress: TextView = findViewById(R.id.tvAddress)
    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvRating: TextView = findViewById(R.id.tvRating)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val rvMetroItems: ListWidget = findViewById(R.id.rvMetroItems)

    /**
     * Throws ClassCastException for any ItemData that is not a ClinicPresModel; inside with, bare
     * names read the model's properties.
     */
    override fun setData(item: ItemData) = with(item as ClinicPresModel) {
        tvClinicName.text = name
        tvAddress.text = address

        // One round placeholder covers loading, a failed load and a null icon; the bitmap is sized
        // to 48 dp, center-cropped first and then given 8 dp corners.
        Glide.with(context)
            .load(item.icon)
            .placeholder(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .error(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .fallback(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .override(48.dp(context))
            .transform(CenterCrop(), RoundedCorners(8.dp(context)))
            .into(ivIcon)

        tvRating.text = rating
        tvRating.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadius = 10.dp(context).toFloat()
            setStroke(1.dp(context), Color.parseColor("#ffffff"))
        }
        tvRating.goneIf(!isRatingBadgeVisible)

        rvMetroItems.goneIf(metro.isEmpty())
        rvMetroItems.setDataHideProgress(mapData(metro))

        tvPrice.text = price

        setOnClickListener { onClick(item) }
    }

    /**
     * Returns a new list with one MetroItemWidget per station in input order; an empty input gives
     * an empty list, which still replaces the old rows.
     */
    private fun mapData(from: List<MetroPresModel>) = arrayListOf<WidgetItem>().apply {
        if (from.isNotEmpty())
            from.forEach { metro ->
                add(MetroItemWidget(metro))
            }
    }
}
