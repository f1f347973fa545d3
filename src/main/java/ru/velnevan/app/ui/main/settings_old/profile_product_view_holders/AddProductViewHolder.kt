/*
 * A fixed list row with no bound data: it inflates the add-product layout and forwards any tap on
 * it to onClicked.
 */
package ru.velnevan.app.ui.main.settings_old.profile_product_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R

class AddProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_profile_product_add, parent, false)
) {

    /**
     * Stays a no-op until the owner assigns a handler.
     */
    var onClicked: (() -> Unit) = {}

    init {
        itemView.setOnClickListener { onClicked() }
    }
}
