package ru.velnevan.widgets.product.shop

import ru.velnevan.widgets.base.ItemData

/**
 * A product card of the shop; priceValue is the price as a number, price as shown.
 */
class ShopProductPresModel(
    val id: Long,
    val imageUrl: String?,
    val title: String?,
    val shortDescription: String?,
    val price: String,
    val oldPrice: String?,
    val badge: Badge?,
    val priceValue: Float
) : ItemData {
    var onClick: (ShopProductPresModel) -> Unit = {}
    var onClickBuy: (ShopProductPresModel) -> Unit = {}

    class Badge(val text: String?, val backgroundColor: Int)
}
