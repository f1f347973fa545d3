/*
 * Renders one order-type row: init inflates w_order_type and caches its views, then setData fills
 * them from an OrderType item and wires the row click. The view fields are lateinit and assigned
 * in init, which runs before any call to setData.
 */
package ru.velnevan.widgets.order_type

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class OrderTypeWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var vgAvatarBackground: ViewGroup
    private lateinit var ivIcon: ImageView

    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView

    private lateinit var vDivider: View

    init {
        inflate(context, R.layout.w_order_type, this)

        vgAvatarBackground = findViewById(R.id.vgAvatarBackground)
        ivIcon = findViewById(R.id.ivIcon)

        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)

        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        // This unchecked cast throws ClassCastException for any ItemData that is not an OrderType.
        val data = item as OrderType

        // A new oval drawable is built from the palette color on every bind, so the background is
        // rebuilt each time the row is rebound.
        vgAvatarBackground.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        // Type 2 gets the clinic icon, every other type the online one
        ivIcon.setImageResource(
            if (data.id == 2L) ru.velnevan.base.R.drawable.ic_clinic else ru.velnevan.base.R.drawable.ic_online
        )
        ivIcon.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        tvTitle.text = data.title
        tvSubTitle.text = data.price

        // goneIf receives isLast, so the divider's visibility follows whether this row is flagged
        // last.
        vDivider.goneIf(data.isLast)

        // The item is passed back to its own onClick, and the new listener replaces the one from
        // an earlier bind, so a reused row never reports a stale item.
        setOnClickListener { data.onClick(data) }
    }
}
