/*
 * Specializes BaseResponse with one TelecheckupConsultationsStepInfo object, not a list, as its
 * type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo

class GetTelecheckupsStepsIdConsultationOrderListResponseBody : BaseResponse<TelecheckupConsultationsStepInfo>()
