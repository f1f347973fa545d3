/*
 * Shows a title and a vertical list of document rows for one DocumentsBlock. Each bind clears the
 * container and adds a new DocumentListItemView for every file. A click on a row passes that row's
 * file model to onFileClicked.
 */
package ru.velnevan.app.ui.consultation_results.results_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_results.ResultsListItemPresModel
import ru.velnevan.utils.dp
import ru.velnevan.views.DocumentListItemView

class DocumentsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_consultation_results_documents, parent, false)
) {
    var onFileClicked: (model: DocumentListItemView.Model) -> Unit = {}

    fun bind(model: ResultsListItemPresModel.DocumentsBlock) {
        // The views are looked up again on every bind rather than being cached in fields.
        val tvTitle : TextView = itemView.findViewById(R.id.tvTitle)
        val vgFilesContainer: ViewGroup = itemView.findViewById(R.id.vgFilesContainer)

        tvTitle.text = model.title
        // Holders are recycled, so without clearing first, rows from earlier binds would pile up
        // under the new ones.
        vgFilesContainer.removeAllViews()

        for(file in model.files) {
            val iv = DocumentListItemView(itemView.context)
            iv.model = file
            // onFileClicked is read when the click happens, so a callback set after bind still
            // takes effect.
            iv.setOnClickListener { onFileClicked(file) }
            // Each row fills the container's width and is given a fixed height of 95 converted by
            // the dp helper.
            vgFilesContainer.addView(iv, MATCH_PARENT, 95.dp(itemView.context))
        }
    }
}
