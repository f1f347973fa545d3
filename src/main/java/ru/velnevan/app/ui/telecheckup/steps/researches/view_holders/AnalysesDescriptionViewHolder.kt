/*
 * A row with a title and a button. The button listener is set once in init and calls whatever
 * action setOnButtonClicked stored last, so the action need not be set before the first bind.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class AnalysesDescriptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_analyses_description, parent, false)
) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private var onButtonClicked: () -> Unit = {}

    init {
        itemView.findViewById<TextView>(R.id.bAction).setOnClickListener { onButtonClicked() }
    }

    fun setOnButtonClicked(action: () -> Unit) {
        onButtonClicked = action
    }

    /**
     * bind only sets the title; the button click is not tied to the item.
     */
    fun bind(item: ResearchPresModel.AnalysesDescription) {
        tvTitle.text = item.title
    }
}
