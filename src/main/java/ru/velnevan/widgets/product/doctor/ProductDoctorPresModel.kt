/*
 * Doctor product data. Data-class equality covers the constructor values, including the mutable
 * liked, but not onLikeClicked.
 */
package ru.velnevan.widgets.product.doctor

import ru.velnevan.widgets.base.ItemData

data class ProductDoctorPresModel(
    val id: Long?,
    val avatar: String?,
    val name: String?,
    val rating: Float,
    var liked: Boolean,
    val nearestSlot: String?,
    val price: String?
) : ItemData {
    var onLikeClicked: (ProductDoctorPresModel) -> Unit = {}
}
