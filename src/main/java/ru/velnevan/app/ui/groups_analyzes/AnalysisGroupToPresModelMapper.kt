/*
 * Maps a server analysis group to its widget model; a missing id becomes 0.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel

class AnalysisGroupToPresModelMapper {
    fun map(from: AnalysisGroup) = AnalysisGroupPresModel(
        id = from.id ?: 0,
        title = from.name,
        icon = from.icon,
        count = from.count
    )
}
