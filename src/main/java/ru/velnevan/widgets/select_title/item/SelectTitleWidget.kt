/*
 * Binds one DialogItemPresModel to a selectable title row from w_select_title. It shows the title
 * and a selection marker, hides the divider on the last item, and sends taps on the whole row to
 * the item's onClick.
 */
package ru.velnevan.widgets.select_title.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectTitleWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val tvTitle: TextView
    private val vSelection: View
    private val vDivider: View

    init {
        inflate(context, R.layout.w_select_title, this)
        tvTitle = findViewById(R.id.tvTitle)
        vSelection = findViewById(R.id.vSelection)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        val pres = item as DialogItemPresModel
        tvTitle.text = pres.title
        // A null color leaves the current text color unchanged, so a reused row keeps the color
        // set by its previous binding.
        pres.textColor?.let {
            tvTitle.setTextColor(it)
        }
        // GONE takes the marker out of the layout entirely when the item is not selected.
        vSelection.visibility = if (pres.select) View.VISIBLE else View.GONE
        vDivider invisibleIf pres.isLast()
        setOnClickListener {
            item.onClick(item)
        }
    }
}
