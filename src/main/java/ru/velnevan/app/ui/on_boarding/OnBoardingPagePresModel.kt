package ru.velnevan.app.ui.on_boarding

import java.io.Serializable

/**
 * One on-boarding page, passed to its fragment in the arguments.
 */
class OnBoardingPagePresModel(
    val id: Long,
    val photo: String?,
    val title: String?,
    val description: String?,
    val isLast: Boolean,
    val isFirst: Boolean
) : Serializable
