/*
 * Specializes BaseResponse with a single TelecheckupQuestionaire instead of a question list.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupQuestionaire

class GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody : BaseResponse<TelecheckupQuestionaire>()
