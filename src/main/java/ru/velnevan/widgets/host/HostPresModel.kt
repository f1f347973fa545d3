package ru.velnevan.widgets.host

import ru.velnevan.widgets.base.ItemData

/**
 * A backend host to choose; a tap reports its title.
 */
data class HostPresModel(
    val title: String,
    val current: Boolean
) : ItemData {
    var onClick: (String) -> Unit = {}
}
