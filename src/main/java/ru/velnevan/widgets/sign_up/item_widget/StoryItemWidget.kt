/*
 * Renders a story card with a title and an image loaded by Glide from a StoryPresModel. The
 * constructor inflates i_story_card and binds the views. setData casts the item, which fails for
 * other ItemData, and reports taps with the story id.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.StoryPresModel

class StoryItemWidget(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TextView
    private lateinit var ivImage: AppCompatImageView

    init {
        inflate(context, R.layout.i_story_card, this)
        bindUi()
    }

    override fun setData(item: ItemData) {
        item as StoryPresModel
        tvTitle.text = item.title
        // The old Glide request and drawable are cleared first. Otherwise, when imageUrl is null,
        // a reused view could keep or later receive the previous story's image.
        Glide.with(ivImage.context).clear(ivImage)
        ivImage.setImageDrawable(null)
        if (item.imageUrl != null) {
            Glide.with(ivImage.context)
                .load(item.imageUrl)
                .into(ivImage)
        }

        // onClick receives only the story id, not the whole model.
        setOnClickListener { item.onClick.invoke(item.id) }
    }

    private fun bindUi() {
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
    }
}
