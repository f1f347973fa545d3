/*
 * Displays one host entry, with a check mark that is passed to goneIf with the negation of the
 * model's current flag.
 */
package ru.velnevan.widgets.host

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class HostWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var tvTitle: TextView
    private var ivChecked: ImageView
    init {
        inflate(context, R.layout.w_host, this)
        tvTitle = findViewById(R.id.tvTitle)
        ivChecked = findViewById(R.id.ivChecked)
    }

    override fun setData(item: ItemData) {
        item as HostPresModel
        tvTitle.text = item.title
        ivChecked.goneIf(!item.current)
        // Only the title is passed to the callback, so the handler identifies the chosen host by
        // its title string.
        setOnClickListener {
            item.onClick.invoke(item.title)
        }
    }
}
