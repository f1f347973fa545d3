/*
 * Shows a mixed list of research items in a RecyclerView, reading them from the data list
 * inherited from BaseDataAdapter. getItemViewType maps each ResearchPresModel subtype to an
 * integer view type, and onCreateViewHolder uses that integer to build the matching holder class.
 * onBindViewHolder then pairs the holder with its item. The owner assigns the public click
 * callbacks. The holders for letters of guarantee, files and the analyses description are wired to
 * those callbacks on every bind.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.AnalysesDescriptionViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.AnalysisViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.FileViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.HeaderViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.LaboratoryViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.LetterOfGuaranteeViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ResearchRecyclerViewAdapter : BaseDataAdapter<ResearchPresModel, RecyclerView.ViewHolder>() {

    /**
     * These view type values only need to be distinct, and getItemViewType and onCreateViewHolder
     * must use the same ones, or creation throws.
     */
    companion object {
        private const val VIEW_TYPE_LABORATORY = 1
        private const val VIEW_TYPE_LETTER_OF_GUARANTEE = 2
        private const val VIEW_TYPE_HEADER = 3
        private const val VIEW_TYPE_ANALYSES_DESCRIPTION = 4
        private const val VIEW_TYPE_ANALYSIS = 5
        private const val VIEW_TYPE_FILE = 6
    }

    /**
     * The defaults are no-ops, so a click before the owner assigns a handler does nothing.
     */
    var onGuaranteeLetterClicked: ((file: ResearchPresModel.LetterOfGuarantee) -> Unit) = { }
    var onFileClicked: ((file: ResearchPresModel.File) -> Unit) = { }
    var onAnalysesDescriptionButtonClicked: (() -> Unit) = { }

    /**
     * This when has no else branch yet compiles as an expression, so the subtypes are checked
     * exhaustively. A new ResearchPresModel subtype will not compile until it gets a view type
     * here.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is ResearchPresModel.Laboratory -> VIEW_TYPE_LABORATORY
        is ResearchPresModel.LetterOfGuarantee -> VIEW_TYPE_LETTER_OF_GUARANTEE
        is ResearchPresModel.Header -> VIEW_TYPE_HEADER
        is ResearchPresModel.AnalysesDescription -> VIEW_TYPE_ANALYSES_DESCRIPTION
        is ResearchPresModel.Analysis -> VIEW_TYPE_ANALYSIS
        is ResearchPresModel.File -> VIEW_TYPE_FILE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LABORATORY -> LaboratoryViewHolder(parent)
            VIEW_TYPE_LETTER_OF_GUARANTEE -> LetterOfGuaranteeViewHolder(parent)
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_ANALYSES_DESCRIPTION -> AnalysesDescriptionViewHolder(parent)
            VIEW_TYPE_ANALYSIS -> AnalysisViewHolder(parent)
            VIEW_TYPE_FILE -> FileViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Both the holder class and the item class are checked. If they do not match, no branch runs
     * and the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when {
            holder is LaboratoryViewHolder && item is ResearchPresModel.Laboratory -> {
                holder.bind(item)
            }
            holder is LetterOfGuaranteeViewHolder && item is ResearchPresModel.LetterOfGuarantee -> {
                // The lambda reads the callback property when the click happens, not when the row
                // is bound. Reassigning the callback later therefore also affects rows already on
                // screen.
                holder.setOnClicked { onGuaranteeLetterClicked(it) }
                holder.bind(item)
            }
            holder is HeaderViewHolder && item is ResearchPresModel.Header -> {
                holder.bind(item)
            }
            holder is AnalysisViewHolder && item is ResearchPresModel.Analysis -> {
                holder.bind(item)
            }
            holder is FileViewHolder && item is ResearchPresModel.File -> {
                holder.setOnClicked { onFileClicked(it) }
                holder.bind(item)
            }
            holder is AnalysesDescriptionViewHolder && item is ResearchPresModel.AnalysesDescription -> {
                holder.setOnButtonClicked { onAnalysesDescriptionButtonClicked() }
                holder.bind(item)
            }
        }
    }

}
