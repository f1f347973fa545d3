/*
 * Draws one round dot per PIN position. setData replaces the whole list of flags and redraws
 * everything. Each item is a plain square View, and binding gives it an oval background whose
 * palette colour depends on its flag.
 */
package ru.velnevan.app.ui.pin.create

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

/**
 * The PIN dots: a filled dot for an entered digit, a pale one for an empty position.
 */
class DotsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Boolean> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(items: List<Boolean>) {
        this.items = items
        // Redraws every dot because any number of flags can change in one call, as when all four
        // are cleared after a wrong PIN.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context).apply {
            // Width and height are the same value, so the oval background set on bind comes out as
            // a circle.
            val size = DOT_SIZE.dp(parent.context)
            layoutParams = RecyclerView.LayoutParams(size, size)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // True picks the LEAD2 colour for an entered digit, false the POLLAR5 colour for an
            // empty position.
            setColor(PaletteUtils.findColor(context, if (items[position]) ColorCodes.LEAD2 else ColorCodes.POLLAR5))
        }
    }

    private companion object {
        const val DOT_SIZE = 16
    }
}
