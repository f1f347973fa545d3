/*
 * Displays a doctor card with avatar, name, star rating, price, nearest slot and a like button.
 * init inflates w_product_doctor and caches the views. setData then tints them from the palette,
 * loads the avatar through Glide, fills the text and rating, and forwards like taps to the model.
 * doctorId is overwritten with the model's id on every bind.
 */
package ru.velnevan.widgets.product.doctor

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.willy.ratingbar.BaseRatingBar
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ProductDoctorWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var vgAvatarWrapper: ViewGroup
    private lateinit var ivAvatarPlaceholder: ImageView
    private lateinit var ivAvatar: ImageView

    private lateinit var tvName: TextView
    private lateinit var bLike: ImageView

    private lateinit var tvPrice: TextView
    private lateinit var tvNearest: TextView

    private lateinit var rbRating: BaseRatingBar

    private var doctorId: Long? = null

    init {
        inflate(context, R.layout.w_product_doctor, this)

        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = findViewById(R.id.ivAvatar)

        tvName = findViewById(R.id.tvName)
        bLike = findViewById(R.id.bLike)

        tvPrice = findViewById(R.id.tvPrice)
        tvNearest = findViewById(R.id.tvNearest)

        rbRating = findViewById(R.id.rbRating)
    }

    override fun setData(item: ItemData) {
        val data = item as ProductDoctorPresModel

        doctorId = data.id

        // Each star drawable is mutated before tinting, so the tint lands on this copy instead of
        // the drawable state shared by other users of the same resource.
        rbRating.setFilledDrawable(context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_filled).mutate().apply { setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4)) })
        rbRating.setEmptyDrawable(context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_empty).mutate().apply { setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2)) })

        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // Clearing the pending Glide request and the old image first keeps a reused view from
        // showing the previous doctor's avatar, including when the new avatar is null.
        Glide.with(ivAvatar.context).clear(ivAvatar)
        ivAvatar.setImageDrawable(null)
        // Glide resizes the avatar through override to 40.dp of this context and crops it into a
        // circle.
        data.avatar?.let { Glide.with(ivAvatar.context).load(it).override(40.dp(ivAvatar.context)).circleCrop().into(ivAvatar) }

        tvName.text = data.name
        rbRating.setRating(data.rating)

        val colorLike =
            if (data.liked) PaletteUtils.findColor(context, ColorCodes.ACCENT4)
            else PaletteUtils.findColor(context, ColorCodes.COAL2)
        bLike.setTintColor(colorLike)

        tvNearest.text = data.nearestSlot
        // tvNearest's visibility is tied to whether nearestSlot is null or blank.
        tvNearest.goneIf(data.nearestSlot.isNullOrBlank())

        tvPrice.text = data.price

        // like repeats the ACCENT4 or COAL2 choice made above for bLike.
        like(data.liked)
        // The callback receives the whole model, and the widget never flips liked itself, so the
        // icon color changes only when setData runs again with updated data.
        bLike.setOnClickListener { data.onLikeClicked(data) }
    }

    private fun like(isLike: Boolean) {
        when (isLike) {
            true -> bLike.setTintColor(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
            else -> bLike.setTintColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
        }
    }
}
