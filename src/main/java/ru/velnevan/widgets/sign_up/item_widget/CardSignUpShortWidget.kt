/*
 * Shows a compact sign-up card built from a CardPresModel: title, price, currency, a flat colored
 * background and a center-cropped Glide image. Construction inflates i_card_short_sign_up_widget
 * and binds the views. setData then fills them and wires a tap only for cards that have a link.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.sign_up.CardPresModel

class CardSignUpShortWidget(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private lateinit var tvTitle: TextView
    private lateinit var cvCard: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTitlePrice: TextView
    private lateinit var vCard: CardView

    init {
        inflate(context, R.layout.i_card_short_sign_up_widget, this)
        bindUi()
    }

    fun setData(item: CardPresModel) {
        tvTitle.apply {
            text = item.title
            setTextColor(item.textColor)
        }

        tvPrice.apply {
            text = item.price.orEmpty()
        }

        tvTitlePrice.apply {
            text = item.currency.orEmpty()
        }

        // Only the price text is hidden when price is null or empty. The currency text stays
        // visible, so a currency with no price still appears on its own.
        tvPrice.goneIf(item.price.isNullOrEmpty())

        // This background gets no corner radius, unlike the long card.
        cvCard.background = GradientDrawable().apply {
            setColor(item.backgroundColor)
        }

        // Glide drops any earlier request on ivImage when this one starts, so rebinding shows the
        // new picture.
        Glide.with(context)
            .load(item.pictures)
            .transform(CenterCrop())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)
        // setOnClickListener(null) itself makes the card clickable, so the flag is cleared after
        // it. Only a non-empty link restores a click handler.
        vCard.setOnClickListener(null)
        vCard.isClickable = false
        if (item.link.isNotEmpty()) {
            vCard.setOnClickListener { item.onClick.invoke(item) }
        }
    }

    private fun bindUi() {
        tvTitle = findViewById(R.id.tvTitle)
        vCard = findViewById(R.id.vCard)
        cvCard = findViewById(R.id.cvCard)
        ivImage = findViewById(R.id.ivImage)
        tvPrice = findViewById(R.id.tvPrice)
        tvTitlePrice = findViewById(R.id.tvTitlePrice)
    }
}
