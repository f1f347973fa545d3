/*
 * Binds a SpecializationPresModel to a row inflated from w_specialization. setData loads the
 * model's image into ivImage through Glide, writes the title into tvTitle and makes the whole row
 * clickable, handing the same model back to its onClick. The views are looked up once at
 * construction, so each setData call only overwrites their content and listener.
 */
package ru.velnevan.widgets.specialization

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SpecializationWidget  (
    context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_specialization, this)
    }

    /**
     * These initializers run after the init block above because Kotlin runs them in declaration
     * order, so findViewById can already see the inflated children.
     */
    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvTitle: TranslatableTextDrView = findViewById(R.id.tvTitle)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) {

        // Any other ItemData type makes this cast throw ClassCastException; after it, item is
        // smart-cast for the rest of the method.
        item as SpecializationPresModel

        // Requests a 48dp size, center-crops to fill it, then rounds 12dp corners; one grey
        // rounded drawable serves as placeholder, as error image and as the fallback Glide shows
        // when item.image is null.
        Glide.with(context).load(item.image)
            .override(48.dp(context))
            .transform(
                CenterCrop(),
                RoundedCorners(12.dp(context))
            )
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivImage)

        tvTitle.text = item.title

        setOnClickListener { item.onClick.invoke(item) }
    }
}
