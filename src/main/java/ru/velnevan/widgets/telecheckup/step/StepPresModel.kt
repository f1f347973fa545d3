package ru.velnevan.widgets.telecheckup.step

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.widgets.base.ItemData

/**
 * A tab of a telecheckup programme's steps: position is its index (shown from 1), selectStep
 * marks the step shown below.
 */
class StepPresModel(
    val id: Long,
    val title: String,
    val completeStatus: TelecheckupStatus?,
    val position: Int,
    val selectStep: Boolean
) : ItemData {
    var onClick: (StepPresModel) -> Unit = {}
}
