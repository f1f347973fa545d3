package ru.velnevan.app.managers.deeplinks

/** The screen a deep link opens once the current medcard is known. */
enum class SelectScreen {
    DOCTOR,
    DOCTORS,
    DUTY,
    GROUP_ANALYZES,
    ONLINE_OR_CLINIC,
    SECOND_OPINION,
    SELECT_TIME,
    SPECIALIZATION_DETAILS,
    SYMPTOM_CHECKER_WEB_VIEW
}
