/*
 * Renders a tappable settings row with a title, a divider driven by isLast and an optional arrow
 * icon. The constructor inflates w_setting and binds the views before any setData call. setData
 * casts to SettingPresModel and fails on other ItemData.
 */
package ru.velnevan.widgets.settings.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.settings.SettingPresModel

class SettingWidget(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var vDivider: DrView
    private lateinit var ivArrow: DrImageView

    init {
        inflate(context, R.layout.w_setting, this)
        bindUi()
    }

    override fun setData(item: ItemData) {
        item as SettingPresModel
        tvTitle.setText(item.title)
        vDivider.invisibleIf(item.isLast)
        // goneIf gets the negated flag, so isArrowVisible=false hides the arrow and true shows it.
        ivArrow.goneIf(!item.isArrowVisible)
        // The listener sits on the whole row and hands the model back to its own onClick. Each
        // call replaces the previous listener.
        setOnClickListener { item.onClick(item) }
    }

    private fun bindUi() {
        tvTitle = findViewById(R.id.tvTitle)
        vDivider = findViewById(R.id.vDivider)
        ivArrow = findViewById(R.id.ivArrow)
    }
}
