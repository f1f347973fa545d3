/*
 * Shows a compact card entry as a coloured circle with the name in a TranslatableTextDrView. The
 * init block inflates w_mini_text_medcard and caches both child views. setData then applies the
 * model on every bind.
 */
package ru.velnevan.widgets.medcard.sign_up

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardMiniTextWidget(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private val vWrapper: FrameLayout
    private val tvName: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_mini_text_medcard, this)

        vWrapper = findViewById(R.id.vWrapper)
        tvName = findViewById(R.id.tvName)
    }

    override fun setData(item: ItemData) {
        val model = item as MedcardPresModel

        // A new oval drawable is built on every bind and filled with model.color, so items never
        // share one background instance.
        vWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(model.color)
        }

        tvName.text = model.name

        // A click passes the bound model to its onClick callback.
        setOnClickListener {
            model.onClick
                .invoke(model)
        }
    }
}
