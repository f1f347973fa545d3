/*
 * Binds one info row of the order confirmation list: the picture, the title in bold or normal
 * type, and a subtitle that is hidden when empty.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf

class OrderInfoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_info, parent, false)
) {

    private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)

    fun bind(item: OrderItemPresModel.InfoPresModel) {
        // The URL is loaded at 48 dp with a circle crop. The placeholder, when given, is used
        // while loading, on error and for a null URL.
        if (item.isImageFromUrl) {
            Glide.with(ivImage)
                .load(item.imageUrl)
                .override(48.dp(ivImage.context))
                .circleCrop()
                .apply { item.imagePlaceholderRes?.let { placeholder(it).error(it).fallback(it) } }
                .into(ivImage)
        } else {
            // Clearing the drawable when there is no placeholder stops a reused holder from
            // showing the previous row's picture.
            item.imagePlaceholderRes?.let { ivImage.setImageResource(it) } ?: ivImage.setImageDrawable(null)
        }
        tvTitle.text = item.title
        // The typeface is set in both cases, so a reused holder does not keep an earlier row's
        // bold.
        tvTitle.setTypeface(null, if (item.isTitleBold) Typeface.BOLD else Typeface.NORMAL)
        tvSubTitle.text = item.subTitle
        // A null or empty subtitle hides the view.
        tvSubTitle.goneIf(item.subTitle.isNullOrEmpty())
        itemView.isClickable = item.isClickable
    }
}
