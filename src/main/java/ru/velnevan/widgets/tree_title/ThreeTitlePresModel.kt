package ru.velnevan.widgets.tree_title

import ru.velnevan.widgets.base.ItemData

/**
 * A service of a product: its name, how many are available and how many are used.
 */
class ThreeTitlePresModel(
    val title: String,
    val available: String,
    val used: String
) : ItemData
