package ru.velnevan.data.api.network.models

/**
 * Step of the symptom questionnaire.
 */
enum class QuestionnaireType {
    START,
    ANSWER,
    RESULT
}
