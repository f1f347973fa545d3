/*
 * Shows one analysis name in the plain text layout. The mapper turns a null name into an empty
 * string, so bind always gets text.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class AnalysisViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_text, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    fun bind(item: ResearchPresModel.Analysis) {
        tvTitle.text = item.name
    }
}
