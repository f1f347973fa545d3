/*
 * Renders one card row in the settings section: an oval background, a tinted placeholder icon, an
 * optional round avatar photo, the name and a divider. The init block inflates w_medcard_settings
 * and finds the child views once. setData then refills them from a MedcardPresModel each time the
 * view is bound. Because the view may be reused for another item, each branch in setData
 * overwrites the previous item's state.
 */
package ru.velnevan.widgets.medcards.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.medcards.MedcardPresModel

class MedcardSettingsWidget(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private val vgIconWrapper: ViewGroup
    private val ivPhotoPlaceholder: ImageView
    private val ivPhoto: ImageView
    private val tvName: TextView
    private val vDivider: View

    init {
        inflate(context, R.layout.w_medcard_settings, this)

        vgIconWrapper = findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = findViewById(R.id.ivPhoto)
        tvName = findViewById(R.id.tvName)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        val model = item as MedcardPresModel

        // фон
        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        // плейсхолдер
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // The placeholder is set on every bind, whether or not an avatar URL is present.
        ivPhotoPlaceholder.setImageResource(model.avatarPlaceholderResId)

        // аватар
        if (model.avatar != null) {
            Glide.with(context)
                .load(model.avatar)
                .override(48.dp(context))
                .circleCrop()
                .into(ivPhoto)
        } else {
            // Clearing the pending Glide request and the drawable stops a recycled row from
            // keeping or later getting the previous item's photo.
            Glide.with(context).clear(ivPhoto)
            ivPhoto.setImageDrawable(null)
        }

        // имя
        tvName.text = model.name

        vDivider.invisibleIf(model.isLast)

        setOnClickListener {
            // The listener is replaced on each bind and captures the current model, so a click
            // reports the item now shown.
            model.onClick.invoke(model)
        }
    }
}
