/*
 * Shows a small square tile for an ImageMiniPresModel. When isImage is true it shows a Glide
 * thumbnail of the file, and otherwise a static icon from iconRes. Both branches set the
 * visibility of both views, so a reused tile never keeps the previous mode.
 */
package ru.velnevan.widgets.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ImageMiniSquareWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var ivImage: ImageView
    private var ivIcon: ImageView
    init {
        inflate(context, R.layout.w_image_mini_square, this)
        ivImage = findViewById(R.id.ivImage)
        ivIcon = findViewById(R.id.ivIcon)
    }

    override fun setData(item: ItemData) {
        item as ImageMiniPresModel
        if(item.isImage) {
            // The one-argument override requests the same width and height, 55 converted through
            // the dp helper. The same placeholder drawable stands in while the image loads, when
            // loading fails and when file is null.
            Glide
                .with(context)
                .load(item.file)
                .override(55.dp(context))
                .transform(CenterCrop(),RoundedCorners(2.dp(context)))
                .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                .error(ru.velnevan.base.R.drawable.placeholder_file)
                .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                .into(ivImage)
            ivIcon.gone()
            ivImage.visible()
        } else {
            ivIcon.setImageResource(item.iconRes)
            ivIcon.visible()
            ivImage.gone()
        }

        // The whole model is handed to onClick, whichever branch was taken.
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }
}
