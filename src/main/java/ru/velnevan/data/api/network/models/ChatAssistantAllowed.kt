/*
 * Holds a single flag, allowed, whose Kotlin default is false.
 */
package ru.velnevan.data.api.network.models

data class ChatAssistantAllowed(
    val allowed: Boolean = false
)
