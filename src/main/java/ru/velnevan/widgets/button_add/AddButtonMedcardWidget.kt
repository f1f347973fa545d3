/*
 * Inflates the w_add_button_medcard layout into this LinearLayout. setData then themes its bAdd
 * button and routes clicks to the shared AddButtonPresModel callback.
 */
package ru.velnevan.widgets.button_add

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AddButtonMedcardWidget : LinearLayout, Widget {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val bAdd: TranslatableTextDrView

    init {
        // bAdd must be looked up only after inflation, because the view exists only once the
        // layout is attached to this container.
        inflate(context, R.layout.w_add_button_medcard, this)
        bAdd = findViewById(R.id.bAdd)
    }

    override fun setData(item: ItemData) {
        // Any ItemData other than AddButtonPresModel throws ClassCastException here; after the
        // cast, item is smart-cast so onClick resolves.
        item as AddButtonPresModel
        bAdd.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2, 16)
        // The lambda reads onClick at click time, not bind time, so a callback assigned to the
        // singleton later still runs.
        bAdd.setOnClickListener {
            item.onClick.invoke()
        }

    }

}
