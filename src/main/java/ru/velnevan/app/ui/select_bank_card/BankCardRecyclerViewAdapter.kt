/*
 * Turns a list of bank-card picker items into two kinds of rows: card rows and a single kind of
 * "add card" row. getItemViewType picks the row kind from the item's subclass, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder then attaches the click
 * callbacks and fills card rows with their data.
 */
package ru.velnevan.app.ui.select_bank_card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.select_bank_card.view_holders.AddBankCardViewHolder
import ru.velnevan.app.ui.select_bank_card.view_holders.BankCardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class BankCardRecyclerViewAdapter :
    BaseDataAdapter<SelectBankCardListItem, RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_BANK_CARD = 1
        private const val VIEW_TYPE_ADD_BANK_CARD = 2
    }

    /**
     * The current lambdas are handed to holders at bind time, so reassigning these only affects
     * rows bound afterwards.
     */
    var onBankCardClicked: (SelectBankCardListItem.BankCard) -> Unit = { }
    var onAddBankCardClicked: () -> Unit = { }

    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is SelectBankCardListItem.BankCard -> VIEW_TYPE_BANK_CARD
            is SelectBankCardListItem.AddBankCard -> VIEW_TYPE_ADD_BANK_CARD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BANK_CARD -> BankCardViewHolder(parent)
            VIEW_TYPE_ADD_BANK_CARD -> AddBankCardViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // Both checks must pass; otherwise control falls through to the add-card branch, which
        // does nothing unless the holder is an AddBankCardViewHolder.
        if (item is SelectBankCardListItem.BankCard && holder is BankCardViewHolder) {
            holder.apply {
                setOnClick(onBankCardClicked)
                bind(item)
            }
            return
        }
        (holder as? AddBankCardViewHolder)?.apply {
            setOnClick(onAddBankCardClicked)
        }
    }
}
