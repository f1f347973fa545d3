package ru.velnevan.data.api.network.models

/**
 * Which steps registration takes after the phone is confirmed.
 */
enum class RegistrationFlow {
    DEFAULT,
    PROFILE_CHECK
}
