/*
 * Formats a date for display through the injected DateTimeFormatterManager. Dates near today get
 * one format and all other dates get another.
 */
package ru.velnevan.app.ui.main.records.planned

import org.joda.time.LocalDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager.MonthForm

class DatePresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    fun mapDate(from: LocalDate): String {
        val yesterday = LocalDate.now().minusDays(1)
        val tomorrow = LocalDate.now().plusDays(1)
        // Bounds are inclusive, so yesterday, today and tomorrow use the first formatter. A date
        // two days away uses the second.
        return if (from <= tomorrow && from >= yesterday) {
            dateTimeFormatter.toHumanReadableFormat(from, false, MonthForm.SECOND)
        } else {
            dateTimeFormatter.toHumanReadableDays(from, MonthForm.SECOND, true)
        }
    }
}
