package ru.velnevan.data.api.network.models

/**
 * needUpdate offers a newer version at updateLink; forceUpdate allows no skipping it.
 */
data class UpdateCheck(
    val needUpdate: Boolean = false,
    val forceUpdate: Boolean = false,
    val updateLink: String? = null
)
