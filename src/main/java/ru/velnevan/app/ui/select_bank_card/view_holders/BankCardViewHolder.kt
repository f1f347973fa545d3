/*
 * Shows a saved card row with its icon, its type followed by the last four digits, and a mark for
 * the current card.
 */
package ru.velnevan.app.ui.select_bank_card.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.select_bank_card.SelectBankCardListItem

class BankCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_select_bank_card, parent, false)
) {

    private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val ivSelected = itemView.findViewById<ImageView>(R.id.ivSelected)

    /**
     * A no-op until setOnClick is called.
     */
    private var onClick: (SelectBankCardListItem.BankCard) -> Unit = {}

    fun setOnClick(action: (SelectBankCardListItem.BankCard) -> Unit) {
        onClick = action
    }

    fun bind(item: SelectBankCardListItem.BankCard) {
        Glide.with(ivIcon).load(item.icon).into(ivIcon)
        // Only the last four characters are shown, e.g. 4111111111111234 gives ••••1234; a number
        // with fewer characters is shown whole.
        tvTitle.text = "${item.cardType} ••••${item.cardNumber.takeLast(4)}"
        ivSelected.setImageResource(
            if (item.current) ru.velnevan.base.R.drawable.control_check else ru.velnevan.base.R.drawable.control_check_box
        )
        // The listener is set on each bind, so a recycled holder reports the item it now shows.
        itemView.setOnClickListener { onClick(item) }
    }
}
