/*
 * Turns a TelecheckupStep into the StepPresModel shown in the step strip, replacing a null title
 * with an empty string and passing the position and selection flag through.
 */
package ru.velnevan.app.ui.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStep
import ru.velnevan.widgets.telecheckup.step.StepPresModel

class TelecheckupStepToPresModelMapper internal constructor() {

    fun map(from: TelecheckupStep, position: Int, selectStep: Boolean = false): StepPresModel {
        return StepPresModel(
            from.id,
            from.title ?: "",
            from.completeStatus,
            position,
            selectStep
        )
    }
}
