/*
 * Four kinds of conclusion block, each with a translated title and its content.
 * ConsultationResultsViewModel.map builds them, and view holders bind them by type.
 */
package ru.velnevan.app.ui.consultation_results

import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.widgets.consultation.result.Recommendation

/**
 * The blocks of a conclusion, in the order they are shown.
 */
sealed class ResultsListItemPresModel {
    class TitleAndText(val title: String, val text: String) : ResultsListItemPresModel()
    /**
     * File rows carry the title, url and description used by downloadFile.
     */
    class DocumentsBlock(val title: String, val files: List<DocumentListItemView.Model>) : ResultsListItemPresModel()
    class SpecialistsBlock(val title: String, val specialists: List<Recommendation>) : ResultsListItemPresModel()
    /**
     * Keeps the network recommendation items; RecommendationViewHolder flattens them into text.
     */
    class RecommendationsBlock(val title: String, val items: List<ConsultationResults.Recommendation>) : ResultsListItemPresModel()
}
