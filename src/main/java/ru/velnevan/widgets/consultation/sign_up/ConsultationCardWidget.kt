/*
 * Binds a ConsultationPresModel to an inflated card. It loads the optional icon through Glide and
 * sets the title and description. The card goes to the item's onClick and both close icons go to
 * its onClose. The item's active flag decides which close icon goneIf toggles and whether the
 * content background is replaced.
 */
package ru.velnevan.widgets.consultation.sign_up

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationCardWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Widget {

    /**
     * Runs before the view lookups below so they resolve against the inflated layout.
     */
    init {
        inflate(context, R.layout.w_card_consultation, this)
    }

    private val ivImageIcon = findViewById<AppCompatImageView>(R.id.ivImageIcon)
    private val cwContent = findViewById<LinearLayout>(R.id.cwContent)
    private val tvTitle = findViewById<TranslatableTextDrView>(R.id.tvTitle)
    private val tvDescription = findViewById<TranslatableTextDrView>(R.id.tvDescription)

    private val ivCloseSmall = findViewById<AppCompatImageView>(R.id.ivCloseSmall)
    private val ivCloseBig = findViewById<AppCompatImageView>(R.id.ivCloseBig)

    override fun setData(item: ItemData) {
        item as ConsultationPresModel

        // When imageUrl is null, no Glide load is started for the icon, and the icon is cleared.
        if (item.imageUrl == null) Glide.with(context).clear(ivImageIcon)
        // The single-size override requests a square 40.dp(context) image, and the center crop
        // runs before the 3.dp(context) corner rounding.
        item.imageUrl?.let {
            Glide.with(context)
                .load(it)
                .override(40.dp(context))
                .transform(CenterCrop(), RoundedCorners(3.dp(context)))
                .into(ivImageIcon)
        }

        tvTitle.setText(item.title)
        tvDescription.setText(item.description)

        setOnClickListener { item.onClick(item) }

        // The two close icons get opposite conditions on active, and only inactive items swap the
        // content background here.
        ivCloseSmall.goneIf(!item.active)
        ivCloseBig.goneIf(item.active)
        if(!item.active) cwContent.setBackgroundResource(ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_41b98e_radius_16dp)

        ivCloseSmall.setOnClickListener { item.onClose(item) }
        ivCloseBig.setOnClickListener { item.onClose(item) }
    }
}
