/*
 * Binds an AnalysisGroupPresModel to a row with the group's icon, title and analysis count. Glide
 * loads the icon, and a tap passes the whole model back through its onClick.
 */
package ru.velnevan.widgets.analyzes.groups_analyzes

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class GroupsAnalyzesWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_categories_analyzes_item, this)
    }

    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvNumber: TextView = findViewById(R.id.tvNumber)

    override fun setData(item: ItemData) {
        item as AnalysisGroupPresModel
        // The image is sized to 40 dp. The grey rounded drawable shows while the icon loads, and
        // also when icon is null.
        Glide.with(context)
            .load(item.icon)
            .override(40.dp(context))
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivImage)
        tvTitle.text = item.title
        // A null count shows empty text rather than "null".
        tvNumber.text = item.count?.toString().orEmpty()
        setOnClickListener { item.onClick(item) }
    }
}
