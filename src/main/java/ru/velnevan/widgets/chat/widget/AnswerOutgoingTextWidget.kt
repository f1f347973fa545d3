/*
 * Binds an outgoing chat message that quotes an earlier answer. setData fills in the quoted answer
 * name and text, the message, the date and the sender name, and paints the bubble with LEAD2 and
 * the item's corner radii. It then chooses the delivery status indicator from the item's status.
 * Unlike the incoming variant, it sets no avatar and no long-press menu.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.OutgoingMessage

internal class AnswerOutgoingTextWidget : LinearLayout, Widget {

    private lateinit var tvAnswerName: TextView
    private lateinit var tvAnswerText: TextView
    private lateinit var tvText: TextView
    private lateinit var tvName: TextView
    private lateinit var tvDate: TextView
    private lateinit var vgTextContainer: ViewGroup
    private lateinit var vStatusSending: View
    private lateinit var ivStatusSent: ImageView
    private lateinit var ivStatusReceived: ImageView
    private lateinit var ivStatusError: ImageView
    private lateinit var vgDateAndOwnerNameContainer: ViewGroup

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.w_chat_answer_outgoing_text_message, this)

        tvText = findViewById(R.id.tvText)
        tvDate = findViewById(R.id.tvDate)
        tvName = findViewById(R.id.tvName)
        tvAnswerName = findViewById(R.id.tvAnswerName)
        tvAnswerText = findViewById(R.id.tvAnswerText)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vStatusSending = findViewById(R.id.vStatusSending)
        ivStatusSent = findViewById(R.id.ivStatusSent)
        ivStatusReceived = findViewById(R.id.ivStatusReceived)
        ivStatusError = findViewById(R.id.ivStatusError)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    override fun setData(item: ItemData) {
        // The cast throws ClassCastException unless the item is an AnswerOutgoingText.
        item as ChatMessagePresModel.AnswerOutgoingText

        tvAnswerName.text = item.answerName
        // Text after the first [answer] marker is shown, so "Q[answer]Yes" displays "Yes"; text
        // without the marker is shown whole.
        tvAnswerText.text = if (item.answerText.contains("[answer]")) {
            item.answerText.substringAfter("[answer]")
        } else {
            item.answerText
        }
        tvText.text = item.text
        tvDate.text = item.date
        tvName.text = item.owner.name
        // The drawable is rebuilt on each bind, so a reused view never keeps another message's
        // corners.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }

        // Each indicator gets a goneIf test that is false for just one status. SENDING drives
        // vStatusSending, SENT drives ivStatusSent, READ drives ivStatusReceived and FAILED drives
        // ivStatusError, so a given status passes false to at most one of them.
        vStatusSending.goneIf(item.status != OutgoingMessage.Status.SENDING)
        ivStatusSent.goneIf(item.status != OutgoingMessage.Status.SENT)
        ivStatusReceived.goneIf(item.status != OutgoingMessage.Status.READ)
        ivStatusError.goneIf(item.status != OutgoingMessage.Status.FAILED)

        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
    }
}
