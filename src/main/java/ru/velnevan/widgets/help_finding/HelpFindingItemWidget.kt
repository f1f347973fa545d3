/*
 * Renders a help-finding card with a title, a subtitle, a rounded coloured background and an
 * optional remote image loaded through Glide. Clicking the card calls the model's no-argument
 * onClick. setData must run on every bind, because it rebuilds the background and restarts the
 * image load.
 */
package ru.velnevan.widgets.help_finding

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class HelpFindingItemWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var tvTitle: TextView
    private var tvSubTitle: TextView
    private var ivImage: AppCompatImageView
    private var vHelpFindCard :FrameLayout
    init {
        inflate(context, R.layout.w_help_finding, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        ivImage = findViewById(R.id.ivImage)
        vHelpFindCard = findViewById(R.id.vHelpFindCard)
    }

    override fun setData(item: ItemData) {
        item as HelpFindingPresModel
        tvTitle.setText(item.title)
        tvSubTitle.setText(item.subTitle)
        // A new GradientDrawable is built on each bind, so cards never share background state. Its
        // colour comes from the model, and its corner radius is 8 converted through the dp helper.
        vHelpFindCard.background = GradientDrawable().apply {
            setColor(item.color)
            cornerRadius = 8.dp(context).toFloat()
        }
        // Cancels any pending load and drops the old picture first. A reused card then shows
        // nothing, rather than the previous item's image, when imageUrl is null, and a late result
        // from the earlier request cannot land on it.
        Glide.with(ivImage.context).clear(ivImage)
        ivImage.setImageDrawable(null)
        item.imageUrl?.let {
            Glide
                .with(ivImage.context)
                .load(item.imageUrl)
                .transform(CenterCrop(),RoundedCorners(8.dp(ivImage.context)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivImage)
        }
        setOnClickListener {
            item.onClick.invoke()
        }
    }

}
