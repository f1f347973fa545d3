package ru.velnevan.data.api.network.models

/**
 * Codes of built-in messages, used when an error carries no text of its own.
 */
enum class StringCodes {
    ERROR_REQUEST
}

val MESSAGE_STRINGS: Map<StringCodes, String> = mapOf(
    StringCodes.ERROR_REQUEST to "Ошибка запроса. Попробуйте ещё раз"
)
