/*
 * Holds a single flag, available, whose Kotlin default is false.
 */
package ru.velnevan.data.api.network.models

data class AvailableInfoAboutUs(
    val available: Boolean = false
)
