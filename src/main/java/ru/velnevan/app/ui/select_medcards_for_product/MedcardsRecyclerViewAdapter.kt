/*
 * Each row is the inflated CheckBox itself. bind removes the old listener before restoring a row's
 * name, checked flag and enabled state, then attaches a listener that writes the change into the
 * model and reports it. setBlocked redraws every row, and only when the flag actually changes.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

/**
 * Medcards with a check box each; a blocked list lets only the checked ones be unchecked.
 */
class MedcardsRecyclerViewAdapter : BaseDataAdapter<EmcPresModel, MedcardsRecyclerViewAdapter.EmcViewHolder>() {

    /**
     * Starts as a no-op, so checks made before a callback is set only update the model.
     */
    private var onEmcCheckChanged: (EmcPresModel, Boolean) -> Unit = { _, _ -> }
    private var blocked = false

    fun setOnEmcCheckChanged(action: (EmcPresModel, Boolean) -> Unit) {
        onEmcCheckChanged = action
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBlocked(value: Boolean) {
        // Repeated calls with the same value skip the full redraw.
        if (blocked == value) return
        blocked = value
        notifyDataSetChanged()
    }

    /**
     * The cast needs the layout's root view to be a CheckBox.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmcViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.i_emc_for_product, parent, false) as CheckBox
    )

    override fun onBindViewHolder(holder: EmcViewHolder, position: Int) {
        val emc = data[position]
        holder.checkBox.apply {
            // Without this step, setting isChecked on a recycled box would fire the previous row's
            // listener against that row's model.
            setOnCheckedChangeListener(null)
            text = emc.name
            isChecked = emc.isSelected
            // For example, when blocked, a checked box stays enabled so it can be cleared, while
            // unchecked boxes are disabled.
            isEnabled = emc.isSelected || !blocked
            setOnCheckedChangeListener { _, checked ->
                emc.isSelected = checked
                onEmcCheckChanged(emc, checked)
            }
        }
    }

    class EmcViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
