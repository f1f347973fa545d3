package ru.velnevan.data.api.network.models

/**
 * The screen a resale card is meant for.
 */
enum class ScreenType {
    SIGN_UP,
    MY_NOTES,
    MY_NOTES_DOCTOR
}
