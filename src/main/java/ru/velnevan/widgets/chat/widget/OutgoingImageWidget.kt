/*
 * Binds an image the user sent: the picture, the sender's name, the date and the delivery status.
 * Tapping the picture calls the model's onClick.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

internal class OutgoingImageWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_chat_outgoing_image_message, this)
    }

    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val tvName: TextView = findViewById(R.id.tvName)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.OutgoingImage
        // Limits decoding by IncomingImageWidget's MAX_SIZE_PX passed through dp, so both sides
        // share one size. CenterCrop runs before RoundedCorners, so the 20 dp corners are cut from
        // the cropped bitmap. The same rounded drawable stands in while loading and after a
        // failure.
        Glide.with(context)
            .load(item.imageUrl)
            .override(IncomingImageWidget.MAX_SIZE_PX.dp(context))
            .transform(CenterCrop(), RoundedCorners(20.dp(context)))
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .into(ivImage)
        tvDate.text = item.date
        tvName.text = item.owner.name
        showOutgoingStatus(this, item.status)
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
        // Set anew on each bind, so a recycled view taps through to its current row only.
        ivImage.setOnClickListener { item.onClick(item) }
    }
}
