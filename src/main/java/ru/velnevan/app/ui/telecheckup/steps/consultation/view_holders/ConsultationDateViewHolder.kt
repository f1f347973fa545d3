/*
 * Shows a consultation's formatted date with the shared header layout. bind only sets the text,
 * and the view holder keeps no state of its own.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel

class ConsultationDateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_header, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    fun bind(item: ConsultationItemPresModel.Date) {
        tvTitle.text = item.date
    }
}
