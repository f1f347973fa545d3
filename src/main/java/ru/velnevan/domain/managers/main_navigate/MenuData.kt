package ru.velnevan.domain.managers.main_navigate

/**
 * A tab of the main screen with what it was opened for.
 */
data class MenuData(
    val menu: Menu,
    val args: Any? = null
)
