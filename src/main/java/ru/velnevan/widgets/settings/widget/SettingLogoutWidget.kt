/*
 * Renders a settings row with a title and a separate logout text that handles taps. The
 * constructor inflates w_setting_logout into this LinearLayout and binds both views before setData
 * can be called. setData casts the given item to SettingPresModel, which throws ClassCastException
 * for any other ItemData.
 */
package ru.velnevan.widgets.settings.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.settings.SettingPresModel

class SettingLogoutWidget(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvLogout: TranslatableTextDrView
    private lateinit var tvTitle: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_setting_logout, this)
        bindUi()
    }

    override fun setData(item: ItemData) {
        item as SettingPresModel
        tvTitle.setText(item.title)
        // Only the logout text reacts to taps, not the whole row. Each call replaces the listener,
        // so a reused view never fires for an earlier item.
        tvLogout.setOnClickListener { item.onClick(item) }
    }

    private fun bindUi() {
        tvLogout = findViewById(R.id.tvLogout)
        tvTitle = findViewById(R.id.tvTitle)
    }
}
