package ru.velnevan.domain.managers.calendar

import org.joda.time.LocalDate

/**
 * A calendar day that has an event; onClick is set when the day can be chosen.
 */
data class DayWithEventPresentModel(
    val date: LocalDate,
    val isSelected: Boolean = false,
    val onClick: (() -> Unit)? = null
)
