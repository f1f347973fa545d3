package ru.velnevan.data.api.network.models

/**
 * Codes of profile fields that need a picker instead of text input.
 */
enum class ProfileFieldCode(val value: String) {
    GENDER("gender"),
    BIRTHDAY("birthday")
}
