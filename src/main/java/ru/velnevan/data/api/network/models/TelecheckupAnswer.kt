package ru.velnevan.data.api.network.models

/**
 * The answers given to one question of a telecheckup's questionnaire.
 */
data class TelecheckupAnswer(
    val questionId: Long,
    val required: Boolean,
    val answers: List<String>
)
