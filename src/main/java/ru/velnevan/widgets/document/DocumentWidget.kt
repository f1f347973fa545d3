/*
 * Draws one document row with an icon, a title and a divider, and forwards taps to the model. The
 * init block inflates w_document before the view fields are initialized, so findViewById finds
 * them.
 */
package ru.velnevan.widgets.document

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DocumentWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_document, this)
    }

    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) {
        item as DocumentPresModel
        ivIcon.setImageResource(item.icon)
        tvTitle.text = item.title
        // Only the last row passes true to invisibleIf, so it alone changes its divider.
        vDivider.invisibleIf(item.isLast)
        // Each setData replaces the listener, so a reused row reports its current model.
        setOnClickListener { item.onClick(item) }
    }
}
