/*
 * Inflates a partner row and, on each bind, loads the partner's icon as a round image and shows
 * its title. Taps report the bound partner through onClicked.
 */
package ru.velnevan.app.ui.select_partner.clinics_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.velnevan.app.R
import ru.velnevan.app.ui.select_partner.PartnersListItem
import ru.velnevan.utils.dp

class PartnerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_partner_clinic, parent, false)
) {

    var onClicked: (PartnersListItem.Partner) -> Unit = {}

    private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    fun bind(model: PartnersListItem.Partner) {
        // Glide sizes the image to 48 dp, crops it to a circle, and shows one placeholder while
        // loading, on error and when the icon is null.
        Glide.with(itemView.context)
            .load(model.icon)
            .override(48.dp(itemView.context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
            .error(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
            .fallback(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
            .into(ivIcon)
        tvTitle.text = model.title

        // The listener is replaced on each bind, so a recycled row reports only its latest
        // partner.
        itemView.setOnClickListener {
            onClicked(model)
        }
    }
}
