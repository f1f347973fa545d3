/*
 * Binds a SettingData section: its title goes to a translatable text view and its list of rows is
 * handed to a nested ListWidget.
 */
package ru.velnevan.widgets.settings.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.settings.SettingData

class SettingLayoutWidget @JvmOverloads constructor(
	context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

	private val tvTitle: TranslatableTextDrView
	private val rvWidget: ListWidget

	init {
		// The layout must be inflated before the findViewById lookups, or those calls would find
		// no views.
		inflate(context, R.layout.w_layout_setting, this)
		tvTitle = findViewById(R.id.tvTitle)
		rvWidget = findViewById(R.id.rvWidget)
	}

	override fun setData(item: ItemData) {
		// Throws ClassCastException for any other ItemData type.
		item as SettingData
		tvTitle.setText(item.title)
		rvWidget setDataHideProgress item.list
	}
}
