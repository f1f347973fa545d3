package ru.velnevan.widgets.cancellation_reasons

import ru.velnevan.widgets.base.ItemData

/**
 * A reason for cancelling a consultation; the manual one opens the screen for one's own words.
 */
class ReasonPresModel(
    val id: Long?,
    val title: String?,
    val isManual: Boolean
) : ItemData {
    var onClick: (ReasonPresModel) -> Unit = {}
}
