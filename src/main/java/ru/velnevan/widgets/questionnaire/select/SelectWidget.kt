/*
 * Shows a single questionnaire option as a button and reports its title when tapped. The click
 * listener is set on the whole widget, not on tvButton itself.
 */
package ru.velnevan.widgets.questionnaire.select

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.SelectPresModel

class SelectWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private var tvButton: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_select, this)

        tvButton = findViewById(R.id.tvButton)
    }

    override fun setData(item: ItemData) {
        with(item as SelectPresModel) {
            tvButton?.text = title
            setOnClickListener {
                // A null title makes the click do nothing. Otherwise the title is passed to
                // onClicked.
                title?.let { title ->
                    onClicked.invoke(title)
                }


            }
        }
    }

}
