/*
 * Draws a shop category as a text view. setData sets the title and selected state and sends clicks
 * to the model's onClick, which ShopMainViewModel assigns after creating the model. The item binds
 * the model to the w_shop_category layout. setData accepts only ShopCategoryPresModel and throws
 * on any other data.
 */
package ru.velnevan.app.ui.main.shop

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ru.velnevan.app.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem

/**
 * A category of the shop; the selected one filters the products.
 */
class ShopCategoryPresModel(val id: Long, val title: String?, val isSelected: Boolean) : ItemData {
    var onClick: (ShopCategoryPresModel) -> Unit = {}
}

class ShopCategoryItem(override val itemData: ShopCategoryPresModel) : WidgetItem {
    override val res = R.layout.w_shop_category
}

class ShopCategoryWidget(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), Widget {
    override fun setData(item: ItemData) {
        item as ShopCategoryPresModel
        text = item.title
        isSelected = item.isSelected
        setOnClickListener { item.onClick(item) }
    }
}
