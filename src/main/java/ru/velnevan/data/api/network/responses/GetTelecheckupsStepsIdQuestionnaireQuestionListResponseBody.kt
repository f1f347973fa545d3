/*
 * Specializes BaseResponse with a list of TelecheckupQuestion as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupQuestion

class GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody : BaseResponse<List<TelecheckupQuestion>>()
