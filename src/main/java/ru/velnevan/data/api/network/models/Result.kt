package ru.velnevan.data.api.network.models

/**
 * The symptom checker's advice for a session.
 */
data class Result(
    val type: ResultType? = null,
    val title: String? = null,
    val description: String? = null,
    val specializationId: Long? = null,
    val specializationName: String? = null
)
