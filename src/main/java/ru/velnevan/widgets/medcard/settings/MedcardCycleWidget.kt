/*
 * Draws one medcard photo circle for the settings MedcardPresModel. It sets an oval background and
 * a tinted placeholder drawable, and loads the avatar over a cleared image view. The layout is
 * inflated in init before the three view fields are looked up. Every setData also replaces the
 * click listener, so the tap reports the model shown now.
 */
package ru.velnevan.widgets.medcard.settings

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardCycleWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_cycle_medcard, this)
    }

    private val vgIconWrapper: ViewGroup = findViewById(R.id.vgIconWrapper)
    private val ivPhotoPlaceholder: ImageView = findViewById(R.id.ivPhotoPlaceholder)
    private val ivPhoto: ImageView = findViewById(R.id.ivPhoto)

    override fun setData(item: ItemData) {
        item as MedcardPresModel
        // Both colours come from PaletteUtils: ColorCodes.LEAD1 for the oval and LEAD2 for the
        // placeholder tint.
        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        ivPhotoPlaceholder.setImageResource(item.placeholder)
        // Cleared first, so a reused view without an avatar shows the placeholder only.
        Glide.with(context).clear(ivPhoto)
        ivPhoto.setImageDrawable(null)
        // The avatar is loaded only when it is non-null, at 48 through dp and cropped to a circle.
        item.avatar?.let {
            Glide.with(context).load(it).override(48.dp(context)).circleCrop().into(ivPhoto)
        }
        setOnClickListener { item.onClick(item) }
    }
}
