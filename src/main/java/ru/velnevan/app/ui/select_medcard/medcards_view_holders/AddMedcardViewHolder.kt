/*
 * Holds the add-medcard row, inflated without attaching it to the parent. bind shows the subtitle
 * and sends a click anywhere on the row to onClicked.
 */
package ru.velnevan.app.ui.select_medcard.medcards_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.select_medcard.MedcardsItemsPresModel

class AddMedcardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_select_medcard_add, parent, false)
) {

    /**
     * Read when the row is clicked, so it can be set before or after bind.
     */
    var onClicked: () -> Unit = {}

    private val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)

    fun bind(model: MedcardsItemsPresModel.AddMedcard) {
        tvSubTitle.text = model.subTitle
        itemView.setOnClickListener { onClicked() }
    }
}
