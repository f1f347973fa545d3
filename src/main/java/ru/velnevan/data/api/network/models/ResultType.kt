package ru.velnevan.data.api.network.models

/**
 * What the symptom checker advises at the end.
 */
enum class ResultType {
    DOCTOR,
    DUTY,
    AMBULANCE
}
