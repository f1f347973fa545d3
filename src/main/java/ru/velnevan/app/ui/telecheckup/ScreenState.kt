/*
 * What the telecheckup screen shows: loading, a reachable step with the data its content needs, a
 * step not yet reachable with just its image and title, or a failure.
 */
package ru.velnevan.app.ui.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType

sealed class ScreenState {
    object Loading : ScreenState()
    class Step(
        val telecheckupId: Long,
        val telecheckupStepImage: String?,
        val stepId: Long,
        val type: TelecheckupType,
        val stepCompleteStatus: TelecheckupStatus,
        val lastStep: Boolean
    ) : ScreenState()
    class StepUnavailable(val image: String?, val title: String?) : ScreenState()
    object Error : ScreenState()
}
