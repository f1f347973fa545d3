/*
 * Binds one DialogItemPresModel to a row inflated from w_select_header and styles it by the item's
 * kind. The title text, text color, typeface and divider are set on every call. The content
 * background is set only for headers. Clicks on the content area are passed back to the item's own
 * onClick.
 */
package ru.velnevan.widgets.select_title.item

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectHeaderItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val tvItem: TextView
    private val vDivider: View
    private val vgContent: LinearLayout
    /**
     * Read right after inflation and before any setData call, so it keeps the layout's own colors
     * for resetting a reused row.
     */
    private val defaultTextColors: ColorStateList

    init {
        inflate(context, R.layout.w_select_header, this)
        tvItem = findViewById(R.id.tvItem)
        defaultTextColors = tvItem.textColors
        vDivider = findViewById(R.id.vDivider)
        vgContent = findViewById(R.id.vgContent)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException if any other ItemData type is bound here.
        val pres = item as DialogItemPresModel
        tvItem.text = pres.title
        // A null color restores the view's original text color.
        pres.textColor?.let {
            tvItem.setTextColor(it)
        } ?: tvItem.setTextColor(defaultTextColors)
        // Headers get a transparent background on the content group; for other items the
        // background is left as it is.
        if (pres.isHeader()) {
            vgContent.background =
                GradientDrawable().apply {
                    setColor(resources.getColor(android.R.color.transparent))
                }
        }
        // Buttons are drawn in the bold font and every other item in the medium font.
        if (pres.isButton()) {
            tvItem.typeface = ResourcesCompat.getFont(context, ru.velnevan.base.R.font.bold)
        } else {
            tvItem.typeface = ResourcesCompat.getFont(context, ru.velnevan.base.R.font.medium)

        }
        vDivider invisibleIf pres.isLast()
        // The listener sits on vgContent, not on the whole row, so only taps on the content area
        // reach onClick.
        vgContent.setOnClickListener { item.onClick(item) }
    }
}
