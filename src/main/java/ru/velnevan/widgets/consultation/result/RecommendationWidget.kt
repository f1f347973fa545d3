/*
 * Inflates the recommendation row layout and binds a Recommendation to it. setData fills the title
 * and comment and toggles the comment block, arrow and divider with goneIf. It also attaches a
 * click listener that passes the item to its onClick.
 */
package ru.velnevan.widgets.consultation.result

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class RecommendationWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Widget {

    /**
     * Inflation runs before the property initializers below, so their findViewById lookups find
     * the inflated views.
     */
    init {
        inflate(context, R.layout.w_consultation_results_recommendation, this)
    }

    private val tvContentTitle = findViewById<TextView>(R.id.tvContentTitle)
    private val tvComment = findViewById<TextView>(R.id.tvComment)
    private val rlCommentLayout = findViewById<RelativeLayout>(R.id.rlCommentLayout)
    private val vRightArrow = findViewById<DrImageView>(R.id.vRightArrow)
    private val vDivider = findViewById<View>(R.id.vDivider)

    @SuppressLint("SetTextI18n")
    override fun setData(item: ItemData) {
        item as Recommendation
        tvContentTitle.text = item.title
        tvComment.text = "   ${item.comment}"
        rlCommentLayout.goneIf(item.comment.isBlank())
        vRightArrow.goneIf(!item.showRightArrow)
        vDivider.goneIf(item.isLast)

        // Only items with an id get a click listener from this call.
        if (item.id != null) {
            setOnClickListener { item.onClick(item) }
        }
    }

}
