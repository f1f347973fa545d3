/*
 * Displays a selectable medical card as a colored circle, a name and a ring-shaped checker. The
 * views are looked up once after inflating w_medcard_change. setData casts the ItemData to
 * MedcardPresModel, fills the circle with the item's color, writes the name into both text views,
 * and draws the checker to match the select flag. Clicking the row passes the bound item back to
 * its own onClick callback.
 */
package ru.velnevan.widgets.medcard.change

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardChangeWidget(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), Widget {

    private lateinit var vWrapper: FrameLayout
    private lateinit var tvFirstChar: TranslatableTextDrView
    private lateinit var tvName: TranslatableTextDrView
    private lateinit var ivChecker: TextView

    init {
        inflate(context, R.layout.w_medcard_change, this)

        vWrapper = findViewById(R.id.vWrapper)
        tvFirstChar = findViewById(R.id.tvFirstChar)
        tvName = findViewById(R.id.tvName)
        tvName = findViewById(R.id.tvName)
        ivChecker = findViewById(R.id.ivChecker)
    }

    override fun setData(item: ItemData) {
        item as MedcardPresModel
        // A new oval drawable is made on each bind, so the circle always shows the current item's
        // color.
        vWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color)
        }
        tvFirstChar.setText(item.name)
        tvName.setText(item.name)

        refreshSelect(item.select)
        setOnClickListener {
            item.onClick(item)
        }
    }

    private fun refreshSelect(value: Boolean) {
        ivChecker.apply {
            // The selection shows only through the stroke: selected draws a 7 dp COAL8 ring and
            // unselected a 2 dp COAL6 ring. Both use a 24 dp corner radius, and each call replaces
            // the background with a new drawable.
            background = if (value) {
                GradientDrawable().apply {
                    setStroke(
                        7.dp(context),
                        PaletteUtils.findColor(context, ColorCodes.COAL8)
                    )
                    cornerRadius = 24.dp(context).toFloat()
                }
            } else {
                GradientDrawable().apply {
                    setStroke(
                        2.dp(context),
                        PaletteUtils.findColor(context, ColorCodes.COAL6)
                    )
                    cornerRadius = 24.dp(context).toFloat()
                }
            }
        }
    }
}
