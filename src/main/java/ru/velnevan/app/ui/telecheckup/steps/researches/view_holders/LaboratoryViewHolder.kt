/*
 * Two-line laboratory row with the name above and the address below. Either may be null, which
 * leaves that line empty. No click is wired, unlike the consultation row that shares this layout.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class LaboratoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_two_lines, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)

    fun bind(item: ResearchPresModel.Laboratory) {
        tvTitle.text = item.name
        tvDescription.text = item.address
    }
}
