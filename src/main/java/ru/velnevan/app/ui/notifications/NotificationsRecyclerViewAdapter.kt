package ru.velnevan.app.ui.notifications

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.notifications.notifications_view_holders.HeaderViewHolder
import ru.velnevan.app.ui.notifications.notifications_view_holders.NotificationViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class NotificationsRecyclerViewAdapter :
    BaseDataAdapter<NotificationsListItem, RecyclerView.ViewHolder>() {

    var onNotificationClicked: (NotificationsListItem.Notification) -> Unit = {}

    /**
     * This has no else branch, so it covers every kind of list item. A new item kind must get its
     * own view type here and in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (data[position]) {
        is NotificationsListItem.Header -> VIEW_TYPE_HEADER
        is NotificationsListItem.Notification -> VIEW_TYPE_NOTIFICATIONS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_NOTIFICATIONS -> NotificationViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data[position]

        // Both the item and the holder are type-checked. A mismatched pair is skipped and leaves
        // the holder showing its old content.
        if (data is NotificationsListItem.Notification && holder is NotificationViewHolder) {
            // The callback is read at bind time, so reassigning onNotificationClicked only affects
            // rows bound afterwards.
            holder.setOnClick(onNotificationClicked)
            holder.bind(data)
        } else if (data is NotificationsListItem.Header && holder is HeaderViewHolder) {
            holder.bind(data)
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_NOTIFICATIONS = 2
    }
}
