/*
 * Fills a doctor card from a DoctorPresModel: avatar, name, specialization, experience, rating,
 * nearest appointment, its type, price, favourite heart and the select-slot button. The layout is
 * inflated in init before the view fields, because Kotlin runs init blocks and property
 * initializers in declaration order, so the findViewById calls need the views already in place.
 * setData wires the card, the slot button and the heart to the model's callbacks, replacing any
 * listeners left by an earlier item.
 */
package ru.velnevan.widgets.doctor.item

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.doctor.DoctorPresModel

class DoctorWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_doctor, this)
    }

    private val ivAvatar: ImageView = findViewById(R.id.ivAvatar)
    private val tvFullName: TextView = findViewById(R.id.tvFullName)
    private val tvSpecializationName: TextView = findViewById(R.id.tvSpecializationName)
    private val tvExperience: TextView = findViewById(R.id.tvExperience)
    private val tvRating: TextView = findViewById(R.id.tvRating)
    private val bLike: ImageView = findViewById(R.id.bLike)
    private val tvNearestAppointment: TextView = findViewById(R.id.tvNearestAppointment)
    private val tvType: TextView = findViewById(R.id.tvType)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val bSelectSlot: TextView = findViewById(R.id.bSelectSlot)

    override fun setData(item: ItemData) {
        item as DoctorPresModel
        // The avatar is requested at 64 passed through dp and cropped to a circle. The placeholder
        // shows while it loads, and the fallback shows when photo is null.
        Glide.with(context)
            .load(item.photo)
            .override(64.dp(context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
            .into(ivAvatar)
        tvFullName.text = item.name
        tvSpecializationName.text = item.specialization?.name
        tvExperience.text = item.experience
        tvExperience.goneIf(item.experience.isEmpty())
        // A rating of 4.5f shows as "4.5". A null rating gives null text, and goneIf gets true.
        tvRating.text = item.rating?.toString()
        tvRating.goneIf(item.rating == null)
        tvNearestAppointment.text = item.appointmentDate
        tvType.text = item.appointmentType?.name
        tvPrice.text = item.price
        showLike(item.isFavorite)
        bSelectSlot.goneIf(!item.isInOrderFlow)

        // Tapping anywhere on the card reports the whole model through onDoctor.
        setOnClickListener { item.onDoctor(item) }
        bSelectSlot.setOnClickListener { item.onSelectSlot(item) }
        // The heart changes at once; the request goes on in the background.
        bLike.setOnClickListener {
            // This flips the flag on the model itself, so a later setData with the same model
            // shows the new state. For example, false becomes true, alpha goes to 1, and then
            // onLike(id, true) is called.
            item.isFavorite = !item.isFavorite
            showLike(item.isFavorite)
            item.onLike(item.id, item.isFavorite)
        }
    }

    /**
     * A liked heart is drawn fully opaque; otherwise its alpha is 0.3.
     */
    private fun showLike(liked: Boolean) {
        bLike.alpha = if (liked) 1f else 0.3f
    }
}
