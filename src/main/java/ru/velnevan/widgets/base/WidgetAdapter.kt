package ru.velnevan.widgets.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates each item's host layout (its res is the view type) and binds the item's data to the
 * [Widget] there: the root itself, or else its first child that is a Widget.
 */
class WidgetAdapter : RecyclerView.Adapter<WidgetAdapter.Holder>() {

    val items = mutableListOf<WidgetItem>()

    fun setItems(list: List<WidgetItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun remove(item: WidgetItem) {
        val position = items.indexOf(item)
        if (position >= 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun getItemViewType(position: Int) = items[position].res

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.widget?.setData(items[position].itemData)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val widget: Widget? = view as? Widget
            ?: (view as? ViewGroup)?.let { group ->
                (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { it is Widget } as? Widget
            }
    }
}
