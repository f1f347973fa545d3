/*
 * Binds an incoming chat message that quotes an earlier answer. setData loads the owner's circular
 * avatar with Glide, colors the avatar wrapper and placeholder from PaletteUtils, and fills in the
 * quoted answer, message text, owner name and date. It also builds the bubble background from the
 * item's corner settings. A long press on the bubble opens a menu whose two actions call the
 * item's onAnswerClick and onCopyClick with the item itself.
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

internal class AnswerIncomingTextWidget : LinearLayout, Widget {

    private lateinit var vgAvatarWrapper: ViewGroup
    private lateinit var ivOwnerAvatar: ImageView
    private lateinit var ivAvatarPlaceholder: ImageView
    private lateinit var tvAnswerName: TextView
    private lateinit var tvAnswerText: TextView
    private lateinit var tvText: TextView
    private lateinit var tvOwnerName: TextView
    private lateinit var tvDate: TextView
    private lateinit var vgTextContainer: ViewGroup
    private lateinit var vgDateAndOwnerNameContainer: ViewGroup

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.w_chat_answer_incoming_text_message, this)

        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivOwnerAvatar = findViewById(R.id.ivOwnerAvatar)
        tvText = findViewById(R.id.tvText)
        tvAnswerName = findViewById(R.id.tvAnswerName)
        tvAnswerText = findViewById(R.id.tvAnswerText)
        tvOwnerName = findViewById(R.id.tvOwnerName)
        tvDate = findViewById(R.id.tvDate)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    override fun setData(item: ItemData) {
        // Any ItemData other than AnswerIncomingText makes this cast throw ClassCastException.
        item as ChatMessagePresModel.AnswerIncomingText

        Glide.with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)

        ivAvatarPlaceholder.setTintColor(
            context?.let {
                PaletteUtils.findColor(it, ColorCodes.LEAD2)
            }
        )
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        tvAnswerName.text = item.answerName
        // Only the part after the first [answer] marker is shown: for "Q[answer]Yes" the text
        // becomes "Yes", and text that ends in the marker becomes empty.
        tvAnswerText.text = if (item.answerText.contains("[answer]")) {
            item.answerText.substringAfter("[answer]")
        } else {
            item.answerText
        }

        tvText.text = item.text
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        // A new GradientDrawable is built on every bind, so the COAL2 fill and corner radii match
        // the current item rather than one a reused view showed before.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }

        vgTextContainer.setOnLongClickListener {
            context.createMenu(
                view = vgTextContainer,
                onAnswerSelected = {
                    item.onAnswerClick(item)
                },
                onCopySelected = {
                    item.onCopyClick(item)
                }
            )
            // Returning true marks the long press as handled, so the view does not also treat it
            // as a normal click.
            return@setOnLongClickListener true
        }

        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
    }
}
