/*
 * Row for one day header of the notifications list. It inflates its layout from the parent's
 * context without attaching it, because RecyclerView attaches the row itself.
 */
package ru.velnevan.app.ui.notifications.notifications_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.notifications.NotificationsListItem

class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_notification_header, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    fun bind(item: NotificationsListItem.Header) {
        tvTitle.text = item.title
    }
}
