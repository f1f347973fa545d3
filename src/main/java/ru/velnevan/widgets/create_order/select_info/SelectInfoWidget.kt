/*
 * Renders a tappable info row from a SelectInfoPresModel: an optional thumbnail, a title, a
 * description, extra info and an error message. Views are looked up once in init. setData rebinds
 * every property on each call, so a reused view drops the previous item's image, error frame and
 * click handler. An error message both outlines the content and takes precedence over the info
 * block.
 */
package ru.velnevan.widgets.create_order.select_info

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.parseColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.SelectInfoPresModel

class SelectInfoWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Each view is assigned once in init, right after the layout is inflated.
     */
    private val vgContent: LinearLayout
    private val vgImageWrapper: CardView
    private val ivImagePlaceholder: DrImageView
    private val ivImage: AppCompatImageView
    private val tvTitle: TranslatableTextDrView
    private val tvDescription: TranslatableTextDrView
    private val ivArrow: DrImageView
    private val vgInfo: LinearLayout
    private val tvInfo: TranslatableTextDrView
    private val vgError: LinearLayout
    private val tvError: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_info_select, this)

        vgContent = findViewById(R.id.vgContent)
        vgImageWrapper = findViewById(R.id.vgImageWrapper)
        ivImagePlaceholder = findViewById(R.id.ivImagePlaceholder)
        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        ivArrow = findViewById(R.id.ivArrow)
        vgInfo = findViewById(R.id.vgInfo)
        tvInfo = findViewById(R.id.tvInfo)
        vgError = findViewById(R.id.vgError)
        tvError = findViewById(R.id.tvError)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException if any other ItemData type is passed.
        item as SelectInfoPresModel

        // A null URL clears ivImage and cancels any pending load. Otherwise the image is loaded
        // at 56dp, center-cropped, with 4dp rounded corners.
        if (item.imageUrl == null) Glide.with(context).clear(ivImage)
        item.imageUrl?.let {
            Glide.with(context)
                .load(it)
                .override(56.dp(context))
                .transform(CenterCrop(), RoundedCorners(4.dp(context)))
                .into(ivImage)
        }
        // Texts are assigned unconditionally, and which blocks are visible is decided further
        // down.
        tvTitle.setText(item.title)
        tvDescription.setText(item.description)
        tvInfo.setText(item.additionalInfo)
        tvError.setText(item.messageError)

        vgImageWrapper.setCardBackgroundColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))

        // With an error, a rounded 8dp overlay with a 1dp ACCENT3 stroke is drawn over the
        // content. Otherwise an empty GradientDrawable replaces any overlay left from an earlier
        // bind.
        vgContent.foreground = if (!item.messageError.isNullOrEmpty()) {
            val drawable = GradientDrawable()
            drawable.cornerRadius = 8.dp(vgContent.context).toFloat()
            drawable.setColor("#80F7F7F8".parseColor())
            drawable.setStroke(
                1.dp(vgContent.context),
                PaletteUtils.findColor(vgContent.context, ColorCodes.ACCENT3)
            )
            drawable
        } else {
            GradientDrawable()
        }

        // The whole row forwards taps to the model, and the listener is replaced on each bind.
        setOnClickListener { item.onClick() }
        // Duty items hide the arrow and the image, while the image card and the placeholder keep
        // their visibility.
        ivArrow.goneIf(item.isDuty)
        ivImage.goneIf(item.isDuty)
        vgError.goneIf(item.messageError.isNullOrEmpty())
        // While an error is shown, the info block keeps its current visibility
        if (!item.messageError.isNullOrEmpty()) return
        // This line is reached only when there is no error: a null or empty additionalInfo hides
        // the block, and any other value shows it.
        vgInfo.goneIf(item.additionalInfo.isNullOrEmpty())
    }
}
