/*
 * Declares how Joda LocalDate and LocalDateTime values become display strings: full or relative
 * dates, weekday and month names, and numeric dates. Options choose the month word form,
 * capitalization and short weekday names.
 */
package ru.velnevan.domain.managers.formatter

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

interface DateTimeFormatterManager {

    /**
     * Picks one of two translated month word lists. FIRST is the default wherever the choice is
     * offered.
     */
    enum class MonthForm {
        FIRST, SECOND
    }

    fun toHumanReadableFormat(
        date: LocalDate,
        alwaysFullFormat: Boolean = false,
        monthForm: MonthForm = MonthForm.FIRST,
        monthCapitalize: Boolean = false
    ): String

    fun toHumanReadableFormat(date: LocalDateTime): String

    fun toHumanReadableDay(date: LocalDate): String

    fun toHumanReadableDays(
        date: LocalDate,
        monthForm: MonthForm = MonthForm.FIRST,
        isDaysOfTheWeekShort: Boolean = false
    ): String

    fun toHumanReadableDaysOrMonth(
        date: LocalDate,
        monthForm: MonthForm = MonthForm.FIRST
    ): String

    fun toHumanReadableMonth(month: Int): String

    fun toHumanReadableDaysMonthYears(date: LocalDate): String

    fun toHumanReadableReviews(date: LocalDate): String
}
