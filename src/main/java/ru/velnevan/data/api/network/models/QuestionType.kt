package ru.velnevan.data.api.network.models

/**
 * How a question is answered: free text, one choice or several.
 */
enum class QuestionType {
    TEXT,
    RADIO,
    CHECKBOX
}
