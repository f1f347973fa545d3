/*
 * Displays a medical card row with a round avatar, a tinted placeholder, a name, a relationship
 * line and a divider. The views are looked up once after inflating w_medcard. setData casts the
 * ItemData to MedcardPresModel, takes the oval background and tint colors from PaletteUtils, and
 * loads the avatar through Glide into ivPhoto. The placeholder image is set on every bind, whether
 * or not an avatar is present.
 */
package ru.velnevan.widgets.medcard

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

class MedcardWidget(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), Widget {

    private var vgIconWrapper: ViewGroup
    private var ivPhotoPlaceholder: ImageView
    private var ivPhoto: ImageView
    private var tvName: TextView
    private var tvRelationship: TextView
    private var vDivider: View

    init {
        inflate(context, R.layout.w_medcard, this)

        vgIconWrapper = findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = findViewById(R.id.ivPhoto)
        tvName = findViewById(R.id.tvName)
        tvRelationship = findViewById(R.id.tvRelationship)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        item as MedcardPresModel
        // A new oval drawable is built on each bind, using the palette's LEAD1 color, and LEAD2 is
        // used to tint the placeholder.
        vgIconWrapper.background =
            PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        ivPhotoPlaceholder.setImageResource(item.avatarPlaceholderResId)

        // A null avatar cancels any pending load and clears ivPhoto, so no image from an earlier
        // setData call remains.
        item.avatar?.let {
            // The image is requested at 48 dp and cropped to a circle, so Glide decodes it only at
            // the size shown.
            Glide.with(context)
                .load(item.avatar)
                .override(48.dp(context))
                .circleCrop()
                .into(ivPhoto)
        } ?: run {
            Glide.with(context).clear(ivPhoto)
            ivPhoto.setImageDrawable(null)
        }

        tvName.text = item.name
        tvRelationship.text = item.relationship

        // invisibleIf hides the divider under the last item but keeps its space, so rows stay the
        // same height.
        vDivider.invisibleIf(item.isLast)

        setOnClickListener {
            item.onClick(item)
        }
    }
}
