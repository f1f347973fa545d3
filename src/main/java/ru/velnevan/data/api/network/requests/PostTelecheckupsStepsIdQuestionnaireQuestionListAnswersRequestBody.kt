/*
 * Request body sending a questionnaire's answers, one TelecheckupAnswer per question.
 */
package ru.velnevan.data.api.network.requests

import ru.velnevan.data.api.network.models.TelecheckupAnswer

data class PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody(
    val answers: List<TelecheckupAnswer>
)
