/*
 * Maps each list entry to one of two row kinds, partner or add-partner, and creates the matching
 * view holder. On bind, it hands that holder the adapter's click handler, and partner rows also
 * receive their item's data.
 */
package ru.velnevan.app.ui.select_partner

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.select_partner.clinics_view_holders.AddPartnerViewHolder
import ru.velnevan.app.ui.select_partner.clinics_view_holders.PartnerViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class PartnersRecyclerViewAdapter : BaseDataAdapter<PartnersListItem, RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PARTNER = 1
        private const val VIEW_TYPE_ADD_PARTNER = 2
    }

    var onPartnerClicked: (PartnersListItem.Partner) -> Unit = {}
    var onAddPartnerClicked: () -> Unit = {}

    /**
     * This when has no else branch and must cover every item subtype, so adding a subtype also
     * needs a new view type here.
     */
    override fun getItemViewType(position: Int): Int =
        when (data[position]) {
            is PartnersListItem.Partner -> VIEW_TYPE_PARTNER
            is PartnersListItem.AddPartner -> VIEW_TYPE_ADD_PARTNER
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_PARTNER -> PartnerViewHolder(parent)
            VIEW_TYPE_ADD_PARTNER -> AddPartnerViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    /**
     * Handlers are reassigned on every bind, so a recycled holder uses whatever handler the
     * adapter holds at bind time. A holder and item pairing that matches neither branch is left
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when {
            item is PartnersListItem.Partner && holder is PartnerViewHolder -> {
                holder.onClicked = onPartnerClicked
                holder.bind(item)
            }

            holder is AddPartnerViewHolder -> {
                holder.onClicked = onAddPartnerClicked
            }
        }
    }
}
