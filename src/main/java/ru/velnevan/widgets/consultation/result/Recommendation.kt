/*
 * Holds one recommendation row for RecommendationWidget: title, comment, arrow and divider flags,
 * and a replaceable click callback.
 */
package ru.velnevan.widgets.consultation.result

import ru.velnevan.widgets.base.ItemData

class Recommendation constructor(
    val id: Long? = null,
    val title: String,
    val comment: String,
    val showRightArrow: Boolean = false,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (data: Recommendation) -> Unit = { _ -> }
}
