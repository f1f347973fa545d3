/*
 * Inflates the add-partner row and forwards every tap on it to onClicked, which the adapter sets
 * on each bind.
 */
package ru.velnevan.app.ui.select_partner.clinics_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R

class AddPartnerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_partner_add, parent, false)
) {
    var onClicked: () -> Unit = {}

    init {
        itemView.setOnClickListener { onClicked() }
    }
}
