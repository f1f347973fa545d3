/*
 * Renders a settings row with a title, a divider and a MaterialSwitch, all fed from one
 * SettingPresModel. Construction inflates w_setting_switch and binds the three views. setData then
 * casts the item, which fails for any other ItemData, and syncs the switch state with the model.
 */
package ru.velnevan.widgets.settings.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.materialswitch.MaterialSwitch
import ru.velnevan.utils.invisibleIf
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.settings.SettingPresModel

class SettingSwitchWidget(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var vDivider: DrView
    private lateinit var swNewsletter: MaterialSwitch

    init {
        inflate(context, R.layout.w_setting_switch, this)
        bindUi()
    }

    override fun setData(item: ItemData) {
        item as SettingPresModel
        tvTitle.setText(item.title)
        vDivider.invisibleIf(item.isLast)
        // The listener is removed before isChecked is set, so the programmatic change does not
        // call onSwitch. Without this, rebinding a reused row to an item with switch=true would
        // report a toggle the user never made.
        swNewsletter.setOnCheckedChangeListener(null)
        swNewsletter.isChecked = item.switch
        // The new listener captures this item, so later user toggles reach only the model
        // currently bound.
        swNewsletter.setOnCheckedChangeListener { _, isChecked ->
            item.onSwitch(isChecked)
        }
    }

    private fun bindUi() {
        tvTitle = findViewById(R.id.tvTitle)
        vDivider = findViewById(R.id.vDivider)
        swNewsletter = findViewById(R.id.swNewsletter)
    }
}
