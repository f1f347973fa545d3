/*
 * Fills an offer card from a ResalePresModel with an image, title, description, price, a buy
 * button and a close button. Optional parts go through goneIf on whether their text is null or "".
 * The layout is inflated in init before the view fields are looked up. Each setData rebinds all
 * three listeners, so a reused card reports its current model.
 */
package ru.velnevan.widgets.resale.item

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResalePresModel

class ResaleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_resale, this)
    }

    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvDescription: TextView = findViewById(R.id.tvDescription)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val bBuy: TextView = findViewById(R.id.bBuy)
    private val bClose: ImageView = findViewById(R.id.bClose)

    override fun setData(item: ItemData) {
        item as ResalePresModel
        // The image is cleared first, so a view reused for an offer with no imageUrl keeps no
        // earlier picture.
        ivImage.setImageDrawable(null)
        ivImage.goneIf(item.imageUrl.isNullOrEmpty())
        item.imageUrl?.let { Glide.with(context).load(it).into(ivImage) }
        tvTitle.text = item.title
        tvDescription.text = item.description
        tvDescription.goneIf(item.description.isNullOrEmpty())
        tvPrice.text = item.price
        tvPrice.goneIf(item.price.isNullOrEmpty())
        // A null type also passes true here, because null != PRODUCT.
        bBuy.goneIf(item.type != ResaleType.PRODUCT)

        setOnClickListener { item.onClick(item) }
        bBuy.setOnClickListener { item.onBuy(item) }
        // Close reports no model; onClose takes no arguments.
        bClose.setOnClickListener { item.onClose() }
    }
}
