package ru.velnevan.views.recycler_view_adapters

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView

/**
 * Rows of a drum picker. One empty row of shiftHeight dp comes before and after the values, so the
 * first and the last value can be snapped to the middle; adapter positions are therefore value
 * indexes plus one. The row at the selected position is drawn larger and in the accent colour.
 */
class DrumRecyclerViewAdapter(private val shiftHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Model {
        object Shift : Model()
        data class Value(val value: String, val id: Long) : Model()
    }

    private var items: List<Model> = emptyList()
    private var selectedItemPosition = RecyclerView.NO_POSITION

    @SuppressLint("NotifyDataSetChanged")
    fun setData(values: List<Model.Value>) {
        items = listOf<Model>(Model.Shift) + values + Model.Shift
        notifyDataSetChanged()
    }

    fun setSelectedItemPosition(position: Int) {
        val previous = selectedItemPosition
        selectedItemPosition = position
        if (previous in items.indices) notifyItemChanged(previous)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is Model.Shift) TYPE_SHIFT else TYPE_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_SHIFT) {
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shiftHeight.dp(parent.context))
            }) {}
        } else {
            object : RecyclerView.ViewHolder(TranslatableTextDrView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                maxLines = 1
            }) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as? Model.Value ?: return
        (holder.itemView as TranslatableTextDrView).apply {
            text = item.value
            val selected = position == selectedItemPosition
            textSize = if (selected) 22f else 18f
            setTextColor(PaletteUtils.findColor(context, if (selected) ColorCodes.LEAD2 else ColorCodes.POLLAR4))
        }
    }

    private companion object {
        const val TYPE_SHIFT = 0
        const val TYPE_VALUE = 1
    }
}
