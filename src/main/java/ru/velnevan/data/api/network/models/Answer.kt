package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * A step of the symptom checker's dialogue in session sessionId: the next question with its
 * suggested answers, or, when isFinal, the end of the dialogue.
 */
data class Answer(
    val sessionId: String? = null,
    val question: String? = null,
    val answers: List<String>? = null,
    val isFinal: Boolean = false
) : Serializable
