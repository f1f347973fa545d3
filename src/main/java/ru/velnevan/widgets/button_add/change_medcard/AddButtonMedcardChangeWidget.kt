/*
 * Inflates w_add_button_medcard_change and, in setData, themes its bAdd container and forwards
 * taps to the AddButtonPresModel callback, the same flow as the other add-button widgets.
 */
package ru.velnevan.widgets.button_add.change_medcard

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.button_add.AddButtonPresModel

class AddButtonMedcardChangeWidget : LinearLayout, Widget {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Unlike the sibling widgets, bAdd is a plain LinearLayout, so the bAdd id in this layout must
     * be a LinearLayout or subclass, or findViewById's cast fails.
     */
    private val bAdd: LinearLayout

    init {
        inflate(context, R.layout.w_add_button_medcard_change, this)
        bAdd = findViewById(R.id.bAdd)
    }

    override fun setData(item: ItemData) {
        // A non-AddButtonPresModel item throws ClassCastException here.
        item as AddButtonPresModel
        bAdd.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2, 16)
        // onClick is read when the tap happens, so whichever callback the singleton holds then is
        // the one that runs.
        bAdd.setOnClickListener {
            item.onClick.invoke()
        }

    }

}
