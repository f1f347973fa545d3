/*
 * Shows one product row: bind writes the product name into the title and wires a tap to onClicked,
 * which runs with the bound ProductItem as its receiver.
 */
package ru.velnevan.app.ui.main.settings_old.profile_product_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.settings_old.ProfilePresModel.ProductListItem.ProductItem

class ProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_profile_product, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    var onClicked: (ProductItem.() -> Unit) = {}

    fun bind(model: ProductItem) {
        tvTitle.text = model.name

        // The listener is set again on every bind, so a recycled view reports the item it
        // currently shows.
        itemView.setOnClickListener { onClicked(model) }
    }
}
