/*
 * Displays a telecheckup consultation step as a list of ConsultationItemPresModel entries, giving
 * each of the four item subtypes its own view type and view holder. getItemViewType and
 * onCreateViewHolder must stay in agreement through the VIEW_TYPE constants. onBindViewHolder then
 * casts the holder back according to the item subtype. Taps on consultation rows go out through
 * onConsultationClicked, which the owning fragment assigns.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.ConsultationDateViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.ConsultationViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.DescriptionViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.EmcViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ConsultationRecyclerViewAdapter : BaseDataAdapter<ConsultationItemPresModel, RecyclerView.ViewHolder>() {
    var onConsultationClicked: ((item: ConsultationItemPresModel.Consultation) -> Unit) = { }

    /**
     * The when has no else branch, so every subtype must be listed here, and a new subtype will
     * not compile until it is mapped.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is ConsultationItemPresModel.Description -> VIEW_TYPE_DESCRIPTION
        is ConsultationItemPresModel.Date -> VIEW_TYPE_DATE
        is ConsultationItemPresModel.Emc -> VIEW_TYPE_EMC
        is ConsultationItemPresModel.Consultation -> VIEW_TYPE_CONSULTATION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_DESCRIPTION -> DescriptionViewHolder(parent)
        VIEW_TYPE_DATE -> ConsultationDateViewHolder(parent)
        VIEW_TYPE_EMC -> EmcViewHolder(parent)
        VIEW_TYPE_CONSULTATION -> ConsultationViewHolder(parent)
        else -> throw IllegalArgumentException("Unknown view type: $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder that does not match its item is left unbound rather than
        // crashing.
        when (val item = data[position]) {
            is ConsultationItemPresModel.Description -> (holder as? DescriptionViewHolder)?.bind(item)
            is ConsultationItemPresModel.Date -> (holder as? ConsultationDateViewHolder)?.bind(item)
            is ConsultationItemPresModel.Emc -> (holder as? EmcViewHolder)?.bind(item)
            is ConsultationItemPresModel.Consultation -> (holder as? ConsultationViewHolder)?.run {
                // The click handler is set again on every bind, so a recycled holder reports the
                // item it currently shows.
                setOnClick {
                    onConsultationClicked.invoke(it)
                }
                bind(item)
            }
        }
    }

    companion object {
        /**
         * The numbers only need to be distinct, since they are used just to pair getItemViewType
         * with onCreateViewHolder.
         */
        private const val VIEW_TYPE_DESCRIPTION = 1
        private const val VIEW_TYPE_DATE = 2
        private const val VIEW_TYPE_EMC = 3
        private const val VIEW_TYPE_CONSULTATION = 4
    }
}
