/*
 * Binds one event row in a RecyclerView list. It fills the start time, end time, title and
 * subtitle from the model, then styles the indicator strip and text colours according to whether
 * the event is active. The owner assigns onClicked. Each bind installs a row-wide click listener
 * that forwards the model bound most recently.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class EventViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.i_events_event, parent, false)
) {

    private val tvStartTime =
        itemView.findViewById<TextView>(R.id.tvStartTime)
    private val tvEndTime =
        itemView.findViewById<TextView>(R.id.tvEndTime)
    private val tvTitle =
        itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvAppointmentType =
        itemView.findViewById<TextView>(R.id.tvAppointmentType)
    private val vEventIndicator =
        itemView.findViewById<View>(R.id.vEventIndicator)

    /**
     * Defaults to a no-op. The listener installed in bind reads this property when the click
     * happens, so a value assigned after bind still takes effect.
     */
    var onClicked: (event: EventsListItemPresModel.Event) -> Unit = {}

    fun bind(model: EventsListItemPresModel.Event) {
        with(itemView) {
            tvStartTime.text = model.startTime
            tvEndTime.text = model.endTime
            tvTitle.text = model.title
            tvAppointmentType.text = model.subTitle

            // Active events take the indicator and subtitle colours from the model, while inactive
            // ones use fixed palette colours. Both branches set the indicator background, the
            // title colour and the subtitle colour, so a recycled row never keeps colours from a
            // previously bound event.
            if (model.isActive) {
                // A new drawable is built on every bind, so setting its colour cannot change the
                // indicator of any other row.
                vEventIndicator.background = GradientDrawable().apply {
                    cornerRadius = 2.dp(context).toFloat()
                    setColor(model.eventColor)
                }

                tvTitle.setTextColor(
                    PaletteUtils.findColor(context, ColorCodes.POLLAR6)
                )

                tvAppointmentType.setTextColor(model.statusColor)

            } else {
                vEventIndicator.background = GradientDrawable().apply {
                    cornerRadius = 2.dp(context).toFloat()
                    setColor(
                        PaletteUtils.findColor(context, ColorCodes.COAL4)
                    )
                }

                tvTitle.setTextColor(
                    PaletteUtils.findColor(context, ColorCodes.POLLAR5)
                )

                tvAppointmentType.setTextColor(
                    PaletteUtils.findColor(context, ColorCodes.POLLAR5)
                )
            }

            // Registering again on each bind replaces the earlier listener, so a recycled view
            // reports the model it currently shows, not one bound before.
            setOnClickListener { onClicked(model) }
        }
    }

}
