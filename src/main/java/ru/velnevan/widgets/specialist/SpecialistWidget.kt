/*
 * Draws one specialization row from a SpecialistPresModel: its photo, cropped to a 48 dp circle,
 * and its title. The row sets no click listener of its own.
 */
package ru.velnevan.widgets.specialist

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SpecialistWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_specialist, this)
    }

    /**
     * These lookups work only because init has already inflated the layout, so the declaration
     * order matters.
     */
    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)

    override fun setData(item: ItemData) {
        item as SpecialistPresModel
        // The placeholder shows while the photo loads, and the fallback replaces a null photo URL.
        Glide.with(context)
            .load(item.photo)
            .override(48.dp(context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .into(ivImage)
        tvTitle.text = item.title
    }
}
