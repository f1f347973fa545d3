/*
 * Loads an ImagePresModel's image into one ImageView with Glide. The init block inflates
 * w_image_item before ivImage is looked up.
 */
package ru.velnevan.widgets.image

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ImageWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_image_item, this)
    }

    private val ivImage: ImageView = findViewById(R.id.ivImage)

    override fun setData(item: ItemData) {
        item as ImagePresModel
        // Glide shows v_ic_placeholder while loading and, as the fallback, when image is null.
        Glide.with(context)
            .load(item.image)
            .placeholder(ru.velnevan.base.R.drawable.v_ic_placeholder)
            .fallback(ru.velnevan.base.R.drawable.v_ic_placeholder)
            .into(ivImage)
    }
}
