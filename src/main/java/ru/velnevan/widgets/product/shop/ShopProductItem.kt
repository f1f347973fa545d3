/*
 * Pairs a ShopProductPresModel with the layout w_item_product as one WidgetItem.
 */
package ru.velnevan.widgets.product.shop

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ShopProductItem(override val itemData: ShopProductPresModel) : WidgetItem {
    override val res = R.layout.w_item_product
}
