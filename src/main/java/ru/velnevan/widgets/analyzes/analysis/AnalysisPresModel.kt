package ru.velnevan.widgets.analyzes.analysis

import ru.velnevan.widgets.base.ItemData

/**
 * An analysis of the catalogue with its basket state; the row switches between add and delete
 * itself when tapped, since the list is not rebuilt after a basket change.
 */
class AnalysisPresModel(
    val id: Long,
    val name: String,
    val priceFormatted: String,
    val timeToDone: String,
    var isInBasket: Boolean
) : ItemData {
    var onClick: (Long, String) -> Unit = { _, _ -> }
    var onAddClick: (Long) -> Unit = {}
    var deleteClick: (Long) -> Unit = {}
}
