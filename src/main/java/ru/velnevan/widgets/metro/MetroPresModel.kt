package ru.velnevan.widgets.metro

import ru.velnevan.widgets.base.ItemData

/**
 * A metro station near a clinic: its name, line colour ("#RRGGBB") and walking distance.
 */
class MetroPresModel(
    val name: String?,
    val color: String?,
    val distance: String?
) : ItemData
