package ru.velnevan.widgets.analyzes.groups_analyzes

import ru.velnevan.widgets.base.ItemData

/**
 * A group of analyses; count is the number of analyses in it.
 */
class AnalysisGroupPresModel(
    val id: Long,
    val title: String?,
    val icon: String?,
    val count: Int?
) : ItemData {
    var onClick: (AnalysisGroupPresModel) -> Unit = {}
}
