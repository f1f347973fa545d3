/*
 * Shows a plain text row from a TitlePresModel. It sets the text and the divider under it, which
 * isLast hides. A tap passes the model to its onClick.
 */
package ru.velnevan.widgets.text_title

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class TitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_title, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) {
        item as TitlePresModel
        tvTitle.text = item.title
        vDivider.invisibleIf(item.isLast)
        // The listener is set again on each call, replacing the one for the model this view showed
        // before.
        setOnClickListener { item.onClick(item) }
    }
}
