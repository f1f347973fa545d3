/*
 * Shows a titled section of cards. setData casts the item to MedcardData, writes its title and
 * turns each model in data.list into a MedcardSettingsItem. Those items go into the nested
 * ListWidget. Both child views are looked up once in init, after w_layout_medcard is inflated.
 */
package ru.velnevan.widgets.medcards.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.medcards.MedcardData
import ru.velnevan.widgets.medcards.widget.MedcardSettingsItem

class MedcardLayoutWidget(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private val tvTitle: TranslatableTextDrView
    private val rvWidget: ListWidget

    init {
        inflate(context, R.layout.w_layout_medcard, this)

        tvTitle = findViewById(R.id.tvTitle)
        rvWidget = findViewById(R.id.rvWidget)
    }

    override fun setData(item: ItemData) {
        val data = item as MedcardData

        tvTitle.text = data.title
        // The list is rebuilt on every bind, one item per model and in the same order, so an empty
        // data.list gives an empty list.
        rvWidget.setDataHideProgress(
            list = data.list
                .map { model ->
                    MedcardSettingsItem(model)
                }
        )
    }
}
