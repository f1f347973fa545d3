/*
 * Binds a text the user sent: the text, sender name and date, a bubble in the palette's LEAD2
 * colour, and its delivery status. Unlike IncomingTextWidget it sets no long-press menu, matching
 * OutgoingText, which has no callbacks.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

internal class OutgoingTextWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Must run before the view properties below, which find their views in this layout.
     */
    init {
        inflate(context, R.layout.w_chat_outgoing_text_message, this)
    }

    private val tvText: TextView = findViewById(R.id.tvText)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val tvName: TextView = findViewById(R.id.tvName)
    private val vgTextContainer: ViewGroup = findViewById(R.id.vgTextContainer)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.OutgoingText
        tvText.text = item.text
        tvDate.text = item.date
        tvName.text = item.owner.name
        // Radii come per row from messageBackgroundCorners, so the drawable is built anew on each
        // bind rather than shared.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // Shows the one status icon for the message's state, and none for UNKNOWN.
        showOutgoingStatus(this, item.status)
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
    }
}
