package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

/**
 * A card of a home-tab block; link says what a tap opens, size ("long", "short" or "tall") which
 * card view shows it.
 */
class CardPresModel(
    val title: String?,
    val textColor: Int,
    val subtitle: String?,
    val subtitleColor: Int,
    val price: String?,
    val currency: String?,
    val backgroundColor: Int,
    val pictures: String?,
    val link: String,
    val size: String?
) : ItemData {
    var onClick: (CardPresModel) -> Unit = {}
}
