/*
 * Turns a list of result models into RecyclerView rows, one of four row kinds per model.
 * getItemViewType maps each model subtype to an integer code, and onCreateViewHolder builds the
 * matching holder for that code. onBindViewHolder then checks both the model and the holder type
 * before calling bind, and hands the click callbacks to the holders that use them. The adapter
 * reads its items from the data list it inherits from BaseDataAdapter.
 */
package ru.velnevan.app.ui.consultation_results

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.consultation_results.results_view_holders.DocumentsViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.RecommendationViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.SpecialistsBlockViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.TitleAndTextViewHolder
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter
import ru.velnevan.widgets.consultation.result.Recommendation

class ResultsRecyclerViewAdapter : BaseDataAdapter<ResultsListItemPresModel, RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_TITLE_AND_TEXT = 1
        private const val VIEW_TYPE_DOCUMENTS = 2
        private const val VIEW_TYPE_SPECIALISTS_BLOCK = 3
        private const val VIEW_TYPE_RECOMMENDATION_BLOCK = 4
    }

    /**
     * This callback is copied into each specialists holder at bind time. Reassigning it later only
     * affects holders that are bound after the change.
     */
    var onSpecialistClicked: (Recommendation) -> Unit = {}
    /**
     * Document holders get a lambda that reads this property when clicked. Because of that,
     * reassigning it also affects holders that are already bound.
     */
    var onDocumentClicked: (model: DocumentListItemView.Model) -> Unit = {}

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it compiles only while every ResultsListItemPresModel
        // subtype is listed. A new subtype must be added here and in onCreateViewHolder.
        return when (data[position]) {
            is ResultsListItemPresModel.TitleAndText -> VIEW_TYPE_TITLE_AND_TEXT
            is ResultsListItemPresModel.DocumentsBlock -> VIEW_TYPE_DOCUMENTS
            is ResultsListItemPresModel.SpecialistsBlock -> VIEW_TYPE_SPECIALISTS_BLOCK
            is ResultsListItemPresModel.RecommendationsBlock -> VIEW_TYPE_RECOMMENDATION_BLOCK
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE_AND_TEXT -> TitleAndTextViewHolder(parent)
            VIEW_TYPE_DOCUMENTS -> DocumentsViewHolder(parent)
            VIEW_TYPE_SPECIALISTS_BLOCK -> SpecialistsBlockViewHolder(parent)
            VIEW_TYPE_RECOMMENDATION_BLOCK -> RecommendationViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[position]

        // If the model and holder types do not match, nothing is bound and the recycled holder
        // keeps whatever it showed before.
        if (model is ResultsListItemPresModel.TitleAndText && holder is TitleAndTextViewHolder)
            holder.bind(model)
        else if (model is ResultsListItemPresModel.DocumentsBlock && holder is DocumentsViewHolder) {
            holder.onFileClicked = { onDocumentClicked(it) }
            holder.bind(model)
        }
        else if (model is ResultsListItemPresModel.SpecialistsBlock && holder is SpecialistsBlockViewHolder) {
            holder.onSpecClicked = onSpecialistClicked
            holder.bind(model)
        }
        else if (model is ResultsListItemPresModel.RecommendationsBlock && holder is RecommendationViewHolder)
            holder.bind(model)
    }
}
