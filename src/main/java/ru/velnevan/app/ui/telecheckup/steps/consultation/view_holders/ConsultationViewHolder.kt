/*
 * Two-line consultation row: setOnClick stores the action, and each bind wires a click listener
 * that reports the bound item.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel

class ConsultationViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_two_lines, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
    private var onClick: (ConsultationItemPresModel.Consultation) -> Unit = {}

    fun setOnClick(action: (ConsultationItemPresModel.Consultation) -> Unit) {
        onClick = action
    }

    fun bind(item: ConsultationItemPresModel.Consultation) {
        tvTitle.text = item.title
        tvDescription.text = item.description
        // The listener is replaced on each bind, so a recycled row reports its current item.
        // onClick is read at click time, so setOnClick may also come after bind.
        itemView.setOnClickListener { onClick(item) }
    }
}
