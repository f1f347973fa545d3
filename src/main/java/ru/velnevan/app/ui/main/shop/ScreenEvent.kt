package ru.velnevan.app.ui.main.shop

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.widgets.product.shop.ShopProductPresModel

sealed class ScreenEvent {
    class ProductInfo(val id: Long, val imageUrl: String) : ScreenEvent()
    class SelectMedcards(val product: ShopProductPresModel) : ScreenEvent()
    class BankCard(val emc: List<Long>, val product: ShopProductPresModel) : ScreenEvent()
    object Login : ScreenEvent()
    /** The product is bought: close the purchase screens and show it. */
    class Close(val item: Product) : ScreenEvent()
}
