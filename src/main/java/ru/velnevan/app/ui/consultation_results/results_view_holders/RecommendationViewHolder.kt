/*
 * Binds a recommendations block into the same title-and-text layout as TitleAndTextViewHolder,
 * flattening the whole list into one text view.
 */
package ru.velnevan.app.ui.consultation_results.results_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_results.ResultsListItemPresModel

/**
 * The doctor's recommendations: each title with its comment under it.
 */
class RecommendationViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_consultation_results_title_and_text, parent, false)
) {
    /**
     * Both views are looked up once, when the holder is created.
     */
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvText: TextView = itemView.findViewById(R.id.tvText)

    fun bind(model: ResultsListItemPresModel.RecommendationsBlock) {
        tvTitle.text = model.title
        // Within an item, a null title or comment is dropped and the rest are joined by a newline;
        // items are separated by a blank line. For example, ("Rest", "3 days") and ("Diet", null)
        // give "Rest\n3 days\n\nDiet".
        tvText.text = model.items.joinToString("\n\n") { listOfNotNull(it.title, it.comment).joinToString("\n") }
    }
}
