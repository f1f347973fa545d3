/*
 * Binds a clinic appointment card from a ClinicAppointment: clinic name, address, icon and rating
 * badge, metro stations, price and time, plus a select-time button themed from palette colors. The
 * metro list may be null, and both mapData and the visibility check accept that. Only the button
 * gets a click listener, and it reports the clinic id rather than the whole item.
 */
package ru.velnevan.widgets.clinic.appointment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.koin.core.component.KoinComponent

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicAppointmentWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget,
    KoinComponent {
    /**
     * Runs before the property initializers below, which look up views in this inflated layout;
     * reordering would leave them without views.
     */
    init {
        inflate(context, R.layout.w_doctor_clinic_appointment, this)
    }

    private val tvRating: TextView = findViewById(R.id.tvRating)
    private val rvMetroItems: ListWidget = findViewById(R.id.rvMetroItems)
    private val bSelectTime: TextView = findViewById(R.id.bSelectTime)
    private val tvClinicName: TextView = findViewById(R.id.tvClinicName)
    private val tvAddress: TextView = findViewById(R.id.tvAddress)
    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val tvTime: TextView = findViewById(R.id.tvTime)

    override fun setData(item: ItemData) {
        with(item as ClinicAppointment) {
            tvRating.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                cornerRadius = 10.dp(context).toFloat()
                setStroke(1.dp(context), Color.parseColor("#ffffff"))
            }
            bSelectTime.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

            tvClinicName.text = clinicTitle
            tvAddress.text = clinicAddress

            // No transform is applied here: the icon is only resized to 48 dp, with the round
            // placeholder for loading, errors and a null icon.
            Glide.with(context)
                .load(clinicIcon)
                .override(48.dp(context))
                .placeholder(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
                .error(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
                .fallback(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
                .into(ivIcon)

            tvRating.text = clinicRating

            // A null list maps to an empty one, so the list widget always receives data before
            // goneIf is evaluated on it.
            rvMetroItems.setDataHideProgress(mapData(metroStations))
            rvMetroItems.goneIf(metroStations.isNullOrEmpty())

            tvPrice.text = price
            tvTime.text = time
            // Each rebind replaces the previous listener, so the button reports the clinicId of
            // the latest bound item.
            bSelectTime.setOnClickListener {
                item.onClick(clinicId)
            }
        }
    }

    /**
     * Returns a new list with one MetroItemWidget per station in input order, or an empty list for
     * null or empty input.
     */
    private fun mapData(from: List<MetroPresModel>?) = arrayListOf<WidgetItem>().apply {
        if (!from.isNullOrEmpty())
            from.forEach { metro ->
                add(MetroItemWidget(metro))
            }
    }
}
