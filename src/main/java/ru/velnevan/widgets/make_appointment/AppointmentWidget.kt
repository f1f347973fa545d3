/*
 * Displays an Appointment as a row with an optional image, title, relationship text and a checker
 * icon. The four child views are looked up once after inflating w_appointment and are reused on
 * every setData call. setData casts the generic ItemData to Appointment, fills each view, hides
 * views whose data is null or empty, and sets the radio-style checker image only for child items.
 * Clicking the row passes the bound item back to its own onClick callback.
 */
package ru.velnevan.widgets.make_appointment

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AppointmentWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    private var ivImage: AppCompatImageView
    private var tvTitle: TranslatableTextDrView
    private var tvRelationship: TranslatableTextDrView
    private var ivChecker: AppCompatImageView

    init {
        inflate(context, R.layout.w_appointment, this)

        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
        tvRelationship = findViewById(R.id.tvRelationship)
        ivChecker = findViewById(R.id.ivChecker)
    }

    override fun setData(item: ItemData) {
        item as Appointment
        // When image is null, the drawable is cleared so no picture from an earlier bind remains.
        item.image?.let { ivImage.setImageResource(item.image) } ?: ivImage.setImageDrawable(null)
        tvTitle.setText(item.title)
        tvRelationship.setText(item.relationship)

        // goneIf removes each empty view from the layout, so an item with no relationship takes up
        // no space for that line.
        tvTitle.goneIf(item.title.isNullOrEmpty())
        tvRelationship.goneIf(item.relationship.isNullOrEmpty())
        ivImage.goneIf(item.image == null)
        ivChecker.goneIf(!item.visibleChecker)

        // Only child items swap the checker image, so for other items ivChecker keeps whatever
        // image it already shows.
        if (item.isChild) {
            refreshSelect(item.selectCard)
        }

        // Each bind replaces the listener, so a click always reports the item most recently passed
        // to setData.
        setOnClickListener { item.onClick(item) }
    }

    private fun refreshSelect(value: Boolean) {
        ivChecker.apply {
            if (value) {
                setImageResource(ru.velnevan.base.R.drawable.ic_radio_button_point)
            } else {
                setImageResource(ru.velnevan.base.R.drawable.ic_radio_button)
            }
        }
    }
}
