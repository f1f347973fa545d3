/*
 * Rebuilds the block from a BlockSignUpData on each setData. The title is set and hidden when it
 * is null or empty. Then one new card view is made for each card and given that card through its
 * own setData. Card views are never reused: every call drops the old ones first.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.BlockSignUpData
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpLongWidget
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpShortWidget
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpTallWidget

/**
 * A block of the home tab: its title and its cards one under another, each in the view its size
 * names (short when the size is unknown).
 */
class BlockSignUpWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_block_sign_up, this)
    }

    private val tvBlockTitle: TextView = findViewById(R.id.tvBlockTitle)
    private val llContent: LinearLayout = findViewById(R.id.llContent)

    override fun setData(item: ItemData) {
        item as BlockSignUpData
        tvBlockTitle.text = item.title
        tvBlockTitle.goneIf(item.title.isNullOrEmpty())

        // Clearing first makes a second setData replace the cards rather than add to them.
        llContent.removeAllViews()
        // A null cards list leaves only the title. A size that is null or anything but "long" or
        // "tall", such as "wide", gets the short view.
        item.cards?.forEach { card ->
            llContent.addView(
                when (card.size) {
                    "long" -> CardSignUpLongWidget(context).apply { setData(card) }
                    "tall" -> CardSignUpTallWidget(context).apply { setData(card) }
                    else -> CardSignUpShortWidget(context).apply { setData(card) }
                }
            )
        }
    }
}
