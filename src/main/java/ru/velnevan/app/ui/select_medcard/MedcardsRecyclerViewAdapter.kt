/*
 * Shows a list of medcard rows plus an optional add row, choosing the holder type from the sealed
 * item class at each position and forwarding taps to two callbacks the owner sets. getItemViewType
 * picks the view type, onCreateViewHolder builds the matching holder, and each bind re-attaches
 * the current callback before binding the item.
 */
package ru.velnevan.app.ui.select_medcard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.select_medcard.medcards_view_holders.AddMedcardViewHolder
import ru.velnevan.app.ui.select_medcard.medcards_view_holders.MedcardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class MedcardsRecyclerViewAdapter : BaseDataAdapter<MedcardsItemsPresModel, RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_MEDCARD = 1
        private const val VIEW_TYPE_ADD_MEDCARD = 2
    }

    var onMedcardClicked: (Long) -> Unit = {}
    var onAddMedcardClicked: () -> Unit = {}

    /**
     * The when has no else, so a new item subtype must get a view type here and a holder below.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is MedcardsItemsPresModel.Medcard -> VIEW_TYPE_MEDCARD
        is MedcardsItemsPresModel.AddMedcard -> VIEW_TYPE_ADD_MEDCARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            VIEW_TYPE_MEDCARD -> MedcardViewHolder(parent)
            VIEW_TYPE_ADD_MEDCARD -> AddMedcardViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = data[position]) {
            is MedcardsItemsPresModel.Medcard -> {
                (holder as? MedcardViewHolder)?.run {
                    onClicked = onMedcardClicked
                    bind(item)
                }
            }
            is MedcardsItemsPresModel.AddMedcard -> {
                (holder as? AddMedcardViewHolder)?.run {
                    onClicked = onAddMedcardClicked
                    bind(item)
                }
            }
        }
    }
}
