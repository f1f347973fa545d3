/*
 * Shows a titled block of recommended specialists using a ListWidget. The views are looked up once
 * when the holder is built. On bind, the holder sets the title and passes the empty-list flag to
 * goneIf on the whole block. It then wraps each Recommendation in a RecommendationItemWidget
 * before handing the list to the widget. Clicks go through each Recommendation's own onClick,
 * which mapData points back to this holder's onSpecClicked.
 */
package ru.velnevan.app.ui.consultation_results.results_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_results.ResultsListItemPresModel
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.result.Recommendation
import ru.velnevan.widgets.consultation.result.RecommendationItemWidget

class SpecialistsBlockViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_consultation_results_specialists_block, parent, false)
) {
    private val llSpecialistsBlock: LinearLayout = itemView.findViewById(R.id.llSpecialistsBlock)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val rvSpecialists: ListWidget = itemView.findViewById(R.id.rvSpecialists)
    /**
     * The adapter assigns this before calling bind.
     */
    var onSpecClicked: (Recommendation) -> Unit = {}

    fun bind(model: ResultsListItemPresModel.SpecialistsBlock) {
        tvTitle.text = model.title

        // The whole block, title included, is controlled by whether the list is empty.
        llSpecialistsBlock.goneIf(model.specialists.isEmpty())
        rvSpecialists.setDataHideProgress(model.specialists.mapData())
    }

    /**
     * This changes the Recommendation objects themselves. If the same object is bound by another
     * holder later, that holder's onClick replaces this one.
     */
    private fun List<Recommendation>.mapData(): List<WidgetItem> {
        val result: MutableList<WidgetItem> = mutableListOf()
        for (model in this) {
            // The lambda reads onSpecClicked at click time and forwards the Recommendation it
            // receives.
            model.onClick = { onSpecClicked(it) }
            result.add(RecommendationItemWidget(model))
        }
        return result
    }
}
