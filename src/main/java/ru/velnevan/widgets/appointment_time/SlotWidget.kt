/*
 * Binds a SlotPresModel to one time chip. The chip's background and text colours come from the
 * palette and depend on isSelected. A tap hands the model back through onClick, and the caller can
 * then rebuild the list with the new selection.
 */
package ru.velnevan.widgets.appointment_time

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SlotWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_slot, this)
    }

    private val tvSlot: TextView = findViewById(R.id.tvSlot)

    override fun setData(item: ItemData) {
        item as SlotPresModel
        tvSlot.text = item.time
        // The chosen slot is drawn in the accent colours, the others in the plain ones.
        tvSlot.background = PaletteUtils.drawableContext(
            context, if (item.isSelected) ColorCodes.LEAD2 else ColorCodes.COAL2, 8
        )
        // The colours swap with the state. LEAD2 is the background when selected and the text
        // colour otherwise, so the two states stay distinct.
        tvSlot.setTextColor(
            PaletteUtils.findColor(context, if (item.isSelected) ColorCodes.COAL1 else ColorCodes.LEAD2)
        )
        // Rebinding replaces the listener, so a recycled chip reports its current slot.
        setOnClickListener { item.onClick(item) }
    }
}
