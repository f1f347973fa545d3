/*
 * Shows an incoming chat message that carries an image: the owner's avatar, name and date, and the
 * picture itself. The picture's view is resized once the bitmap loads, by whether the bitmap is
 * wider or taller. A tap passes the message to its onClick. A long press opens a menu with answer
 * and copy actions. The widget keeps no state between binds.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget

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

class IncomingImageWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Widget {

    // The layout has to be inflated before the views below are looked up
    init {
        inflate(context, R.layout.w_chat_incoming_image_message, this)
    }

    private val vgAvatarWrapper: ViewGroup =
        findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView =
        findViewById(R.id.ivAvatarPlaceholder)
    private val ivOwnerAvatar: ImageView =
        findViewById(R.id.ivOwnerAvatar)
    private val ivImage: ImageView =
        findViewById(R.id.ivImage)
    private val tvOwnerName: TextView =
        findViewById(R.id.tvOwnerName)
    private val tvDate: TextView =
        findViewById(R.id.tvDate)
    private val vgDateAndOwnerNameContainer: ViewGroup =
        findViewById(R.id.vgDateAndOwnerNameContainer)
    private val vgCard: CardView =
        findViewById(R.id.vgCard)

    override fun setData(item: ItemData) {
        // A cast failure throws, so only IncomingImage items may be bound here.
        item as ChatMessagePresModel.IncomingImage
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // Unlike the file widget, this widget loads the avatar even when it is null and does not
        // clear the old drawable first.
        Glide.with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)
        ivImage.setPhoto(photo = item.imageUrl)
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)

        ivImage.setOnClickListener { item.onClick(item) }
        ivImage.setOnLongClickListener {
            context.createMenu(it,
                { item.onAnswerClick(item) },
                { item.onCopyClick(item) }
            )
            true
        }
    }

    /**
     * The placeholder and the error drawable are the same, so a failed load looks just like one
     * still in progress.
     */
    private fun ImageView.setPhoto(photo: String?) {
        Glide.with(this)
            .asBitmap()
            .load(photo)
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .into(object : BitmapImageViewTarget(this) {
                override fun setResource(resource: Bitmap?) {
                    // Size the view by the loaded bitmap's orientation
                    if (resource != null) setImageViewOrientation(resource, this@setPhoto)
                    // The layout size is set before the bitmap is handed to the view. A null
                    // resource skips the resizing and still goes to the superclass.
                    super.setResource(resource)
                }
            })
    }

    /**
     * The longer side gets MAX_SIZE_PX and the shorter side gets MIN_SIZE_PX, both passed through
     * dp. A 1920×1080 bitmap gets width 240 and height 160 before conversion. A 1080×1920 bitmap
     * gets the reverse. A square bitmap takes the wide branch, because the check is >=.
     */
    private fun setImageViewOrientation(resource: Bitmap, target: ImageView) {
        val sideSizePx = MAX_SIZE_PX.dp(target.context)
        val sideSizePxMin = MIN_SIZE_PX.dp(target.context)
        if (resource.width >= resource.height) {
            target.layoutParams.height = sideSizePxMin
            target.layoutParams.width = sideSizePx
        } else {
            target.layoutParams.height = sideSizePx
            target.layoutParams.width = sideSizePxMin
        }
    }

    companion object {
        /**
         * Used only by setImageViewOrientation, as the input to dp.
         */
        const val MAX_SIZE_PX = 240
        const val MIN_SIZE_PX = 160
        const val COMPRESS_QUALITY_PERCENT = 15
    }
}
