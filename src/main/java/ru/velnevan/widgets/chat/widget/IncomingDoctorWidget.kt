/*
 * Binds an IncomingDoctor row: the doctor's photo, cropped to a circle, with the name,
 * specialization and date. No click handling is set, matching the model, which has no callbacks.
 */
package ru.velnevan.widgets.chat.widget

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
import ru.velnevan.widgets.chat.ChatMessagePresModel

/**
 * The card of the doctor who joined the chat.
 */
internal class IncomingDoctorWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Inflates first, because the property initializers below run afterwards in declaration order
     * and look up views in this layout.
     */
    init {
        inflate(context, R.layout.w_chat_incoming_doctor_message, this)
    }

    private val ivAvatar: ImageView = findViewById(R.id.ivAvatar)
    private val tvTitleDoctor: TextView = findViewById(R.id.tvTitleDoctor)
    private val tvDescriptionDoctor: TextView = findViewById(R.id.tvDescriptionDoctor)
    private val tvDate: TextView = findViewById(R.id.tvDate)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.IncomingDoctor
        // Decodes to the pixel size of 64 dp. The placeholder shows while loading and, as Glide's
        // fallback, when doctorImage is null.
        Glide.with(context)
            .load(item.doctorImage)
            .override(64.dp(context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .into(ivAvatar)
        tvTitleDoctor.text = item.doctorFIO
        tvDescriptionDoctor.text = item.doctorSpecialization
        tvDate.text = item.date
    }
}
