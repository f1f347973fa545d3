/*
 * Draws one review card from a ReviewPresModel: the doctor's photo as a circle, the name, the
 * specialization and the date. Taps on the card and on its close button go back to the model's own
 * callbacks. The views are looked up once, after init inflates the layout. A later setData with
 * another model replaces the texts and both listeners.
 */
package ru.velnevan.widgets.review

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

class ReviewWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_review, this)
    }

    private val ivAvatarFeedback: ImageView = findViewById(R.id.ivAvatarFeedback)
    private val tvNameFeedback: TextView = findViewById(R.id.tvNameFeedback)
    private val tvTextFeedback: TextView = findViewById(R.id.tvTextFeedback)
    private val tvDateFeedback: TextView = findViewById(R.id.tvDateFeedback)
    private val bClose: ImageView = findViewById(R.id.bClose)

    override fun setData(item: ItemData) {
        item as ReviewPresModel
        // The photo is loaded at 48 dp and cropped to a circle. The placeholder shows while it
        // loads, and the fallback shows when doctorPhoto is null.
        Glide.with(context)
            .load(item.doctorPhoto)
            .override(48.dp(context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .into(ivAvatarFeedback)
        tvNameFeedback.text = item.doctorName
        tvTextFeedback.text = item.specialization
        tvDateFeedback.text = item.date
        setOnClickListener { item.onClick(item) }
        bClose.setOnClickListener { item.onClose(item) }
    }
}
