/*
 * A telecheckup questionnaire: heading, description and its list of questions.
 */
package ru.velnevan.data.api.network.models

data class TelecheckupQuestionaire(
    val title: String? = null,
    val description: String? = null,
    val questions: List<TelecheckupQuestion>? = null
)
