/*
 * Shows a description with an action button: init inflates w_prepare_info and caches both views,
 * and setData copies the model's description and routes button taps to its onClick.
 */
package ru.velnevan.widgets.prepare_info

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class PrepareInfoWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {

    private lateinit var tvTextDescription: TranslatableTextDrView
    private lateinit var bAction: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_prepare_info, this)

        tvTextDescription = findViewById(R.id.tvTextDescription)
        bAction = findViewById(R.id.bAction)
    }

    override fun setData(item: ItemData) {
        val item = item as PrepareInfoPresModel
        tvTextDescription.setText(item.description)
        // The lambda reads onClick when the tap happens, so a callback assigned after binding is
        // still the one invoked.
        bAction.setOnClickListener { item.onClick.invoke() }
    }
}
