package ru.velnevan.views.recycler_view_adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a plain list. setData replaces the whole list and redraws every row.
 */
abstract class BaseDataAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()

    val data: List<T>
        get() = items

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<T>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
