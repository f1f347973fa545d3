/*
 * Shows the space-joined name from the consultation mapper in the plain text layout it shares with
 * DescriptionViewHolder. bind only sets the text and keeps no other state.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel

class EmcViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_text, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    fun bind(item: ConsultationItemPresModel.Emc) {
        tvTitle.text = item.name
    }
}
