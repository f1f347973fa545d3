/*
 * Binds a received text message: the avatar, the bubble and a name-and-date row. Colours are
 * looked up in the palette on every bind, so a palette change shows on the next rebind. A long
 * press on the bubble opens the menu built by createMenu, whose two actions call the model's
 * onAnswerClick and onCopyClick with this row.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.createMenu

internal class IncomingTextWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_chat_incoming_text_message, this)
    }

    private val vgAvatarWrapper: ViewGroup = findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = findViewById(R.id.ivAvatarPlaceholder)
    private val ivOwnerAvatar: ImageView = findViewById(R.id.ivOwnerAvatar)
    private val tvText: TextView = findViewById(R.id.tvText)
    private val tvOwnerName: TextView = findViewById(R.id.tvOwnerName)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val vgTextContainer: ViewGroup = findViewById(R.id.vgTextContainer)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.IncomingText
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        Glide.with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        // The avatar is loaded even when it is hidden; only its visibility follows
        // ownerAvatarVisible.
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)

        tvText.text = item.text
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        // A fresh drawable is built per bind because the radii differ per row. getArray repeats
        // each dp radius as x and y; for example, corners (16, 16, 16, 4) give
        // 16,16,16,16,16,16,4,4 before conversion to pixels.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // The listener is replaced on each bind, so a recycled view never calls a previous row's
        // callbacks.
        vgTextContainer.setOnLongClickListener {
            context.createMenu(it, { item.onAnswerClick(item) }, { item.onCopyClick(item) })
            // Returning true consumes the long press, so no click follows it.
            true
        }
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
    }
}
