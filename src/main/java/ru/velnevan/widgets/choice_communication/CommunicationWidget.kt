/*
 * Selectable option tile. setData binds a CommunicationPresModel's image, title and selection
 * state, and sends taps on the whole tile to the model's onClick. refreshSelect redraws the frame
 * and title color from isSelect alone. So the look changes only when isSelect is updated and
 * setData runs again.
 */
package ru.velnevan.widgets.choice_communication

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CommunicationWidget @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    // Must stay above the findViewById fields, which run in declaration order after it.
    init {
        inflate(context, R.layout.w_communication, this)
    }

    private val lvChoice = findViewById<LinearLayout>(R.id.lvChoice)

    private val ivImage = findViewById<AppCompatImageView>(R.id.ivImage)

    private val tvTitle = findViewById<TranslatableTextDrView>(R.id.tvTitle)

    override fun setData(item: ItemData) {

        item as CommunicationPresModel

        // A null URL clears ivImage and cancels any pending load.
        if (item.imageUrl == null) Glide.with(context).clear(ivImage)
        item.imageUrl?.let {

            // Loads the image at a 24dp square, center-crops it, then rounds 2dp corners. In the
            // reverse order, cropping would cut the rounded corners away.
            Glide.with(context).load(it)
                .override(24.dp(context))
                .transform(CenterCrop(), RoundedCorners(2.dp(context)))
                .into(ivImage)

        }

        tvTitle.setText(item.title)

        // Selection styling is worked out again on every bind, not kept from the previous item.
        refreshSelect(item.isSelect)

        setOnClickListener {
            item.onClick(item)
        }

    }

    // Both branches set stroke, fill, 8dp corners and title color, so a reused view never keeps
    // the other state's look. Selected uses a LEAD2 stroke and LEAD2 text on LEAD1; unselected
    // uses a POLLAR4 stroke on white with COAL7 text.
    private fun refreshSelect(value: Boolean) {
        if (value) {

            lvChoice.background = GradientDrawable().apply {
                setStroke(1.dp(context), PaletteUtils.findColor(context, ColorCodes.LEAD2))
                setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
                cornerRadius = 8.dp(context).toFloat()
            }

            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        } else {

            lvChoice.background = GradientDrawable().apply {
                setStroke(1.dp(context), PaletteUtils.findColor(context, ColorCodes.POLLAR4))
                setColor(context.getColorCompat(android.R.color.white))
                cornerRadius = 8.dp(context).toFloat()
            }

            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL7))

        }
    }

}
