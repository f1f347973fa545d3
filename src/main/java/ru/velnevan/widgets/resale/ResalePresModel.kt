package ru.velnevan.widgets.resale

import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.widgets.base.ItemData

/**
 * An offer card of a feed; a PRODUCT offer has a buy button, every card a close button.
 */
class ResalePresModel(
    val id: Long,
    val type: ResaleType?,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val price: String?,
    val link: String?
) : ItemData {
    var onClick: (ResalePresModel) -> Unit = {}
    var onBuy: (ResalePresModel) -> Unit = {}
    var onClose: () -> Unit = {}
}

fun ResaleCard.toMap() = ResalePresModel(
    id = id,
    type = type,
    title = title,
    description = description,
    imageUrl = imageUrl,
    price = price,
    link = link
)
