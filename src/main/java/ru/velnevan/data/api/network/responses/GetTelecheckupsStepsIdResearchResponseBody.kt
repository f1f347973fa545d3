/*
 * Specializes BaseResponse with a single TelecheckupResearchStepInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo

class GetTelecheckupsStepsIdResearchResponseBody : BaseResponse<TelecheckupResearchStepInfo>()
