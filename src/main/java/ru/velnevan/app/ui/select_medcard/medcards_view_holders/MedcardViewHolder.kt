/*
 * Binds one medcard row. The background and placeholder tint come from palette colours, a photo is
 * loaded over the placeholder when there is one, and the name and relationship are shown. A click
 * passes the medcard's id to onClicked.
 */
package ru.velnevan.app.ui.select_medcard.medcards_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.select_medcard.MedcardsItemsPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor

class MedcardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_select_medcard, parent, false)
) {

    /**
     * Starts as a no-op until set; read at click time.
     */
    var onClicked: (Long) -> Unit = {}

    private val vgAvatarWrapper: ViewGroup = itemView.findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = itemView.findViewById(R.id.ivAvatarPlaceholder)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvRelationship: TextView = itemView.findViewById(R.id.tvRelationship)

    fun bind(model: MedcardsItemsPresModel.Medcard) {
        vgAvatarWrapper.background = PaletteUtils.drawableOval(itemView.context, ColorCodes.LEAD1)
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD2))
        ivAvatarPlaceholder.setImageResource(model.avatarPlaceholder)
        // Clearing first stops a recycled holder from keeping, or later receiving, the previous
        // medcard's photo when this medcard has none.
        Glide.with(itemView.context).clear(ivAvatar)
        model.photo?.let {
            Glide.with(itemView.context)
                .load(it)
                .override(48.dp(itemView.context))
                .circleCrop()
                .into(ivAvatar)
        }
        tvName.text = model.name
        tvRelationship.text = model.relationship
        // The listener is replaced on each bind, so the click carries the id of the medcard now
        // bound.
        itemView.setOnClickListener { onClicked(model.id) }
    }
}
