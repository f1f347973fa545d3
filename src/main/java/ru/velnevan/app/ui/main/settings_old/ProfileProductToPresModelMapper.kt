package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.data.api.network.models.ProfileProduct

class ProfileProductToPresModelMapper {

    /**
     * The products, then the row that activates a new one.
     */
    fun map(from: List<ProfileProduct>): List<ProfilePresModel.ProductListItem> =
        from.map { ProfilePresModel.ProductListItem.ProductItem(it.id ?: 0L, it.orderId, it.name ?: "") } +
            ProfilePresModel.ProductListItem.AddProductItem
}
