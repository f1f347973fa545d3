package ru.velnevan.app.ui.questionnaire.steps.answer

/**
 * NONE while an answer is being sent, ALL (with starting over) after sending failed.
 */
enum class ButtonVisible {
    NONE,
    NEXT_AND_SKIP,
    ALL
}
