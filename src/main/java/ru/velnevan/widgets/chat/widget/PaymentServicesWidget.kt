/*
 * Chat item view for an incoming payment-services message. On bind it paints the avatar circle and
 * the bubble in palette colors, loads the owner avatar, and builds the description from a cached
 * translation followed by the price. The price is a ClickableSpan tinted LEAD2. Only bBuyChat
 * sends taps to the item's onClick.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class PaymentServicesWidget @JvmOverloads

    constructor(

            context: Context, attrs: AttributeSet

    ) : LinearLayout(context, attrs), Widget, KoinComponent {

    // Koin resolves this lazily on first use, which here is the first setData call.
    private val translationInteractor: TranslationInteractor by inject()

    init {

        inflate(context, R.layout.w_chat_incoming_payment_services, this)

    }

    private val vgAvatarWrapper = findViewById<ViewGroup>(R.id.vgAvatarWrapper)

    private val ivAvatarPlaceholder = findViewById<ImageView>(R.id.ivAvatarPlaceholder)

    private val ivOwnerAvatar = findViewById<ImageView>(R.id.ivOwnerAvatar)

    private val bBuyChat = findViewById<TextView>(R.id.bBuyChat)

    private val tvOwnerName = findViewById<TextView>(R.id.tvOwnerName)

    private val tvDate = findViewById<TextView>(R.id.tvDate)

    private val vgTextContainer = findViewById<ViewGroup>(R.id.vgTextContainer)

    private val vgDateAndOwnerNameContainer = findViewById<ViewGroup>(R.id.vgDateAndOwnerNameContainer)

    private val tvDescription = findViewById<TextView>(R.id.tvDescription)

    override fun setData(item: ItemData) {

        item as ChatMessagePresModel.PaymentService

        vgAvatarWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
        }

        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        // Decodes the avatar at a 40dp square target and crops it to a circle before display.
        Glide.with(context).load(item.owner.avatar).override(40.dp(context)).circleCrop().into(ivOwnerAvatar)

        // A null price becomes an empty link, which gives a zero-length span.
        customTextView(tvDescription, translationInteractor.findTranslationInCache("payment.service.description"), item.price ?: "")

        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date

        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))

            // The corner radii come from the item, so the bubble shape can differ from message to
            // message.
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }

        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)

        // The listener is replaced on each bind, so it always targets the current item.
        bBuyChat.setOnClickListener {
            item.onClick(item)
        }

    }

    // Appends the link text after the title and makes it a clickable span
    private fun customTextView(view: TextView, title: String, link: String) {
        // The trailing space separates title and link; with title "abc" and link "100" the text
        // becomes "abc 100", which is 7 characters.
        val spanTxt = SpannableStringBuilder(
            "$title "
        )
        spanTxt.append(link)
        // The span covers the last link.length characters: for "abc 100" that is from 7 - 3 = 4 to
        // 7, exactly "100".
        spanTxt.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Replaces the default link color with the palette color but keeps the rest of
                    // the default link drawing.
                    ds.color = PaletteUtils.findColor(view.context, ColorCodes.LEAD2)
                }
            }, spanTxt.length - link.length, spanTxt.length,
            0
        )
        // Without this movement method the ClickableSpan would not receive taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }
}
