package ru.velnevan.app.ui.questionnaire.steps.result

/**
 * Which buttons the advice offers; each value also shows starting over (refresh).
 */
enum class ButtonVisible {
    REFRESH,
    CONTACTS,
    AMBULANCE,
    SIGN,
    CHAT,
    MY_NOTES
}
