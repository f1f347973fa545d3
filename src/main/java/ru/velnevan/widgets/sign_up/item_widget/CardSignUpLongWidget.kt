/*
 * Shows a sign-up card built from a CardPresModel: a colored title, an optional price and currency
 * block, a rounded colored background and an image loaded by Glide. It does not implement Widget,
 * so callers pass the CardPresModel to setData directly. The constructor inflates
 * i_card_long_sign_up_widget and binds views first.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.sign_up.CardPresModel
import android.graphics.drawable.GradientDrawable

class CardSignUpLongWidget(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private lateinit var tvTitle: TextView
    private lateinit var cvCard: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTitlePrice: TextView
    private lateinit var cvPrice: LinearLayout
    private lateinit var vCard: CardView

    init {
        inflate(context, R.layout.i_card_long_sign_up_widget, this)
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

        // The price block is hidden only when both price and currency are null or empty. With
        // price "100" and no currency, it stays visible and shows just "100".
        cvPrice.goneIf(item.price.isNullOrEmpty() && item.currency.isNullOrEmpty())

        // The same 8.dp(context) value sets the background corners and the image's RoundedCorners,
        // so both curves match.
        cvCard.background = GradientDrawable().apply {
            setColor(item.backgroundColor)
            cornerRadius = 8.dp(context).toFloat()
        }

        // CenterCrop runs before RoundedCorners, so the corners are cut from the already-cropped
        // image. Glide also drops any earlier request on ivImage when a new one starts.
        Glide.with(context)
            .load(item.pictures)
            .transform(CenterCrop(), RoundedCorners(8.dp(context)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)
        // In Android, setOnClickListener(null) still marks the view clickable, so isClickable is
        // reset afterwards. A reused card with an empty link then stays inert.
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
        cvPrice = findViewById(R.id.cvPrice)
    }
}
