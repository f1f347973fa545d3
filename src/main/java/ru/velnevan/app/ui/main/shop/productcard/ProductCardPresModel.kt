package ru.velnevan.app.ui.main.shop.productcard

/**
 * A shop product in full; description is HTML, badgeColor an argb colour.
 */
class ProductCardPresModel(
    val imageUrl: String?,
    val title: String?,
    val description: String?,
    val price: String,
    val oldPrice: String?,
    val badge: String?,
    val badgeColor: Int,
    val hasSpecialists: Boolean
)
