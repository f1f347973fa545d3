package ru.velnevan.data.api.network.models

/**
 * A question of a telecheckup's questionnaire; answers are the ones given earlier.
 */
data class TelecheckupQuestion(
    val id: Long = 0,
    val title: String? = null,
    val type: QuestionType? = null,
    val required: Boolean = false,
    val options: List<String>? = null,
    val answers: List<String>? = null
)
