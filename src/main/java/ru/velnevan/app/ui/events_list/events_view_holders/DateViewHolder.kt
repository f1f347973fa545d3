/*
 * Row that shows one date header. The layout is inflated without attaching, because RecyclerView
 * adds the view itself. The text view is looked up once per holder, not on each bind.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel

class DateViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_events_date, parent, false)
) {

    private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

    fun bind(model: EventsListItemPresModel.Date) {
        tvDate.text = model.date
    }
}
