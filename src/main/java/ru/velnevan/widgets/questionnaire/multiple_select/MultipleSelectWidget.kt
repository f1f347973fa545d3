/*
 * Renders a questionnaire question's options as checkable Material chips inside a ChipGroup, one
 * chip per string in the model's items list. Each setData call discards the previous chips and
 * builds fresh ones, so any chip state lives only in the newly created chips.
 */
package ru.velnevan.widgets.questionnaire.multiple_select

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel

class MultipleSelectWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private var vChipGroup: ChipGroup? = null

    init {
        inflate(context, R.layout.w_multiple_select, this)

        vChipGroup = findViewById(R.id.vChipGroup)
    }

    override fun setData(item: ItemData) {
        vChipGroup?.removeAllViews()
        (item as MultipleSelectPresModel).items?.forEach {
            val chip = Chip(context)
            val chipDrawable = ChipDrawable.createFromAttributes(
                chip.context,
                null,
                0,
                ru.velnevan.base.R.style.CustomChipStyle
            )
            chip.setChipDrawable(chipDrawable)
            chip.setTextAppearance(ru.velnevan.base.R.style.ChipTextAppearance)
            chip.text = it
            chip.isClickable = true
            chip.isCheckable = true
            chip.isEnabled = true
            // Fires on both checking and unchecking and passes the option text either way, so the
            // callback receives no checked flag.
            chip.setOnCheckedChangeListener { _, _ ->
                item.onClicked.invoke(it)
            }
            vChipGroup?.addView(chip)
        }
    }

}
