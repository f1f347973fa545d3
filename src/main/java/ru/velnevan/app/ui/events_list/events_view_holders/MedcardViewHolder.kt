/*
 * Row for a medcard header in the events list. Its views are found once per holder, and bind fills
 * in the name and the round photo.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel

/**
 * The medcard whose visits follow: its photo (the placeholder without one) and name.
 */
class MedcardViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_events_medcard, parent, false)
) {

    private val ivPhoto = itemView.findViewById<ImageView>(R.id.ivPhoto)
    private val tvName = itemView.findViewById<TextView>(R.id.tvName)

    fun bind(model: EventsListItemPresModel.Medcard) {
        tvName.text = model.name
        // Glide shows the placeholder while loading, after a failed load and when the photo is
        // null. Calling into() on this view cancels the request a recycled row still had, so the
        // earlier row's photo is not loaded into it.
        Glide.with(ivPhoto)
            .load(model.photo)
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
            .error(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
            .fallback(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
            .into(ivPhoto)
    }
}
