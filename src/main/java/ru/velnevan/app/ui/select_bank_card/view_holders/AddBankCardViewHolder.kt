/*
 * Holds the add-card row of the list; the caller supplies its click action through setOnClick.
 */
package ru.velnevan.app.ui.select_bank_card.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R

class AddBankCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_select_add_bank_card, parent, false)
) {

    fun setOnClick(action: () -> Unit) {
        itemView.setOnClickListener { action() }
    }
}
