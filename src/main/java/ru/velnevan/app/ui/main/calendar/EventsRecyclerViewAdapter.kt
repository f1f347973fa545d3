/*
 * Shows EventListItem rows with the events list's view holders. Each item is converted by
 * toPresModel at bind time, and event taps are reported through a single callback.
 */
package ru.velnevan.app.ui.main.calendar

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.events_list.EventsListItemPresModel
import ru.velnevan.app.ui.events_list.toPresModel
import ru.velnevan.app.ui.events_list.events_view_holders.EventViewHolder
import ru.velnevan.app.ui.events_list.events_view_holders.MedcardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

/**
 * The calendar's events of a day, drawn with the rows of the events list.
 */
class EventsRecyclerViewAdapter : BaseDataAdapter<EventListItem, RecyclerView.ViewHolder>() {

    /**
     * A no-op until it is set, so taps before setOnEventClicked are dropped.
     */
    private var onEventClicked: (EventListItem.Event) -> Unit = {}

    fun setOnEventClicked(action: (EventListItem.Event) -> Unit) {
        onEventClicked = action
    }

    /**
     * The when covers every case of the sealed class, so a new row kind must be added here.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is EventListItem.Medcard -> VIEW_TYPE_MEDCARD
        is EventListItem.Event -> VIEW_TYPE_EVENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_MEDCARD) MedcardViewHolder(parent) else EventViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (holder) {
            is MedcardViewHolder -> holder.bind(item.toPresModel() as EventsListItemPresModel.Medcard)
            is EventViewHolder -> {
                // Set again on every bind because holders are reused; the lambda holds this
                // position's item. The casts rely on toPresModel returning the kind that matches
                // the holder.
                holder.onClicked = { onEventClicked(item as EventListItem.Event) }
                holder.bind(item.toPresModel() as EventsListItemPresModel.Event)
            }
        }
    }

    private companion object {
        const val VIEW_TYPE_MEDCARD = 1
        const val VIEW_TYPE_EVENT = 2
    }
}
