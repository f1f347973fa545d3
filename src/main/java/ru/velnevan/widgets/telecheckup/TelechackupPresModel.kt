package ru.velnevan.widgets.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType
import ru.velnevan.widgets.base.ItemData

/**
 * A telecheckup card; titleStep is its progress line ("2/5 step title" or "completed").
 */
class TelechackupPresModel(
    val id: Long,
    val type: TelecheckupType?,
    val status: TelecheckupStatus?,
    val title: String?,
    val titleStep: String,
    val description: String,
    val countSteps: Int?,
    val currentStepInList: Int?,
    val category: String
) : ItemData {
    var onClick: (Long) -> Unit = {}
}
