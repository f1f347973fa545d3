package ru.velnevan.data.api.network.models

/**
 * Status of a telecheckup step. Screens pass it between each other by constant name (valueOf).
 */
enum class TelecheckupStatus {
    COMPLETE,
    CURRENT,
    NEXT
}
