/*
 * Feeds the order confirmation list by mapping each OrderItemPresModel row from the base adapter's
 * data to a view type, inflating the matching holder and binding it. Info rows only display their
 * model. Communication and agreement rows also receive the adapter's callbacks, so the screen sets
 * onChoice, onAgreementsAccepted and onShowAgreements on the adapter and hears user actions
 * through them.
 */
package ru.velnevan.app.ui.confirm_create_order

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.confirm_create_order.holders.OrderAgreementsViewHolder
import ru.velnevan.app.ui.confirm_create_order.holders.OrderChoiceCommunicationsViewHolder
import ru.velnevan.app.ui.confirm_create_order.holders.OrderInfoViewHolder
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class OrderInfoRecyclerViewAdapter(
) : BaseDataAdapter<OrderItemPresModel, RecyclerView.ViewHolder>() {

    /**
     * The callbacks default to no-ops and are copied into holders at bind time, so a value
     * reassigned later reaches a row only after that row is bound again.
     */
    var onAgreementsAccepted: ((Boolean) -> Unit) = {}
    var onShowAgreements: (() -> Unit) = {}
    var onChoice: ((Communication) -> Unit) = {}

    companion object {
        private const val VIEW_TYPE_INFO = 1
        private const val VIEW_TYPE_COMMUNICATIONS = 2
        private const val VIEW_TYPE_AGREEMENTS = 3
    }

    /**
     * The when has no else branch, so adding a new OrderItemPresModel subtype will not compile
     * here until it gets a view type.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is OrderItemPresModel.InfoPresModel -> VIEW_TYPE_INFO
        is OrderItemPresModel.CommunicationsPresModel -> VIEW_TYPE_COMMUNICATIONS
        is OrderItemPresModel.AgreementPresModel -> VIEW_TYPE_AGREEMENTS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_INFO -> OrderInfoViewHolder(parent)
            VIEW_TYPE_COMMUNICATIONS -> OrderChoiceCommunicationsViewHolder(parent)
            VIEW_TYPE_AGREEMENTS -> OrderAgreementsViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Each branch needs both the item type and the holder type to match; a mismatched pair binds
     * nothing and leaves the row as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        if (item is OrderItemPresModel.InfoPresModel && holder is OrderInfoViewHolder) {
            holder.bind(item)
            return
        }

        if (item is OrderItemPresModel.CommunicationsPresModel && holder is OrderChoiceCommunicationsViewHolder) {
            holder.onChoice = onChoice
            holder.bind(item)
            return
        }

        if (item is OrderItemPresModel.AgreementPresModel && holder is OrderAgreementsViewHolder) {
            holder.onAgreementsAccepted = onAgreementsAccepted
            holder.onShowAgreements = onShowAgreements
            holder.bind()
            return
        }
    }
}
