/*
 * Shows one language row with a title, a check mark for the selected language and a divider below
 * the row.
 */
package ru.velnevan.widgets.languages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class LanguagesWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var tvTitle: TextView
    private var ivChecked: ImageView
    private var vDivider : View
    init {
        inflate(context, R.layout.w_language, this)
        tvTitle = findViewById(R.id.tvTitle)
        ivChecked = findViewById(R.id.ivChecked)
        vDivider = findViewById(R.id.vDivider)
    }

    /**
     * Each bind sets all three view states from the model, so recycled rows carry nothing over.
     * The divider goes through invisibleIf for the last row while the check mark goes through
     * goneIf, and a click hands the whole model to onClick.
     */
    override fun setData(item: ItemData) {
        item as LanguagePresModel
        tvTitle.setText(item.title)
        ivChecked.goneIf(!item.selected)
        vDivider.invisibleIf(item.isLast)
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }
}
