/*
 * Row for one notification. bind fills the texts and the unread dot, and the handler given to
 * setOnClick receives the bound item on tap.
 */
package ru.velnevan.app.ui.notifications.notifications_view_holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.notifications.NotificationsListItem
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf

class NotificationViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_notification, parent, false)
) {
    private val vUnread: View = itemView.findViewById(R.id.vUnread)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvText: TextView = itemView.findViewById(R.id.tvText)
    private val tvTime: TextView = itemView.findViewById(R.id.tvTime)

    /**
     * Does nothing until setOnClick is called. The click listener reads this field at tap time, so
     * a handler set after bind still applies.
     */
    private var onClick: (NotificationsListItem.Notification) -> Unit = {}

    fun setOnClick(action: (NotificationsListItem.Notification) -> Unit) {
        onClick = action
    }

    fun bind(item: NotificationsListItem.Notification) {
        // For read items the dot turns invisible rather than gone, so its space in the row stays.
        vUnread.invisibleIf(item.isRead)
        tvTitle.text = item.title
        // A missing or empty title removes its view from the layout.
        tvTitle.goneIf(item.title.isNullOrEmpty())
        tvText.text = item.text
        tvTime.text = item.time
        itemView.setOnClickListener { onClick(item) }
    }
}
