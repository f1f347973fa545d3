/*
 * Renders a mixed list of date headers, medcard rows and event rows from the data of
 * BaseDataAdapter, giving each item subtype its own view type and holder. Event holders receive
 * onEventClicked on every bind, so a reassigned callback reaches rows as they are rebound.
 */
package ru.velnevan.app.ui.events_list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.events_list.events_view_holders.DateViewHolder
import ru.velnevan.app.ui.events_list.events_view_holders.EventViewHolder
import ru.velnevan.app.ui.events_list.events_view_holders.MedcardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class EventsRecyclerViewAdapter : BaseDataAdapter<EventsListItemPresModel, RecyclerView.ViewHolder>() {

    var onEventClicked: (EventsListItemPresModel.Event) -> Unit = {}

    override fun getItemViewType(position: Int): Int {
        // The when has no else, so it compiles only while it covers every subtype; a new subtype
        // needs a view type here before the code builds.
        return when (data[position]) {
            is EventsListItemPresModel.Date -> VIEW_TYPE_DATE
            is EventsListItemPresModel.Medcard -> VIEW_TYPE_MEDCARD
            is EventsListItemPresModel.Event -> VIEW_TYPE_EVENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_DATE -> DateViewHolder(parent)
            VIEW_TYPE_MEDCARD -> MedcardViewHolder(parent)
            VIEW_TYPE_EVENT -> EventViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The is-checks skip binding when the holder type does not match, which cannot happen
        // while getItemViewType and onCreateViewHolder agree.
        when (val model: EventsListItemPresModel = data[position]) {
            is EventsListItemPresModel.Date -> if (holder is DateViewHolder) holder.bind(model)
            is EventsListItemPresModel.Medcard -> if (holder is MedcardViewHolder) holder.bind(model)
            is EventsListItemPresModel.Event -> {
                if (holder is EventViewHolder) {
                    holder.onClicked = onEventClicked
                    holder.bind(model)
                }
            }
        }
    }

    companion object {
        /**
         * The values only need to be distinct, since they pair getItemViewType with
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_DATE = 1
        private const val VIEW_TYPE_MEDCARD = 2
        private const val VIEW_TYPE_EVENT = 3
    }
}
