/*
 * Binds one shop product model onto a card inflated from w_shop_product, showing its image, title,
 * short description, current and old price, an optional badge, and two click targets. The
 * constructor looks up every child view once. After that, setData may run many times on the same
 * instance, so each bind overwrites every view's text, visibility and listeners instead of relying
 * on earlier state.
 */
package ru.velnevan.widgets.product.shop

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

internal class ProductWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var ivImage: ImageView
    private lateinit var bBuy: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvOldPrice: TextView
    private lateinit var tvBadge: TextView

    init {
        inflate(context, R.layout.w_shop_product, this)

        ivImage = findViewById(R.id.ivImage)
        bBuy = findViewById(R.id.bBuy)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        tvPrice = findViewById(R.id.tvPrice)
        tvOldPrice = findViewById(R.id.tvOldPrice)
        tvBadge = findViewById(R.id.tvBadge)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException if the caller passes any other ItemData type.
        val pres = item as ShopProductPresModel
        tvOldPrice.setCrossLineEnabled(true)
        // Clears the previous image first, so a reused card does not show the last product's
        // picture while Glide loads the new URL.
        ivImage.setImageDrawable(null)
        bBuy.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        Glide.with(context)
            .load(pres.imageUrl)
            .transform(CenterCrop(), RoundedCorners(8.dp(context)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)
        tvTitle.text = pres.title
        tvDescription.text = pres.shortDescription
        tvPrice.text = pres.price
        tvOldPrice.apply {
            text = pres.oldPrice
            // The old price is hidden when null, empty or whitespace only. For example, "  " hides
            // it and "990" shows it.
            goneIf(pres.oldPrice.isNullOrBlank())
        }
        tvBadge.apply {
            // Each bind builds a new GradientDrawable with the badge colour and a corner radius of
            // 4.dp(context). A null badge hides the view instead.
            pres.badge?.let { badge ->
                text = badge.text
                background = GradientDrawable()
                    .apply {
                        setColor(badge.backgroundColor)
                        cornerRadius = 4.dp(context).toFloat()
                    }
                visible()
            } ?: gone()
        }
        // The buy button and the whole card have separate callbacks, and both receive the same
        // model.
        bBuy.setOnClickListener { pres.onClickBuy(pres) }
        setOnClickListener { pres.onClick(pres) }
    }

}
