/*
 * Implements the date formatter by loading translated month and weekday words once, in the field
 * initializers, and splicing them into Joda date patterns. Most methods format the numeric parts
 * with a pattern holding a '*' placeholder and then replace '*' with a word picked by index minus
 * one. The today, tomorrow and yesterday words are looked up on every call and compared against
 * LocalDate.now(), so results depend on the system's current date. The month and weekday lists
 * keep what the cache returned at construction, so later cache changes do not reach them.
 */
package ru.velnevan.domain.managers.formatter

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class DateTimeFormatterManagerImpl(
    private val translationInteractor: TranslationInteractor
) : DateTimeFormatterManager {

    /**
     * Twelve month words in calendar order. They are indexed by monthOfYear - 1, so January is at
     * 0 and December at 11.
     */
    private val months = listOf(
        translationInteractor.findTranslationInCache("calendar.month.form.january"),
        translationInteractor.findTranslationInCache("calendar.month.form.february"),
        translationInteractor.findTranslationInCache("calendar.month.form.march"),
        translationInteractor.findTranslationInCache("calendar.month.form.april"),
        translationInteractor.findTranslationInCache("calendar.month.form.may"),
        translationInteractor.findTranslationInCache("calendar.month.form.june"),
        translationInteractor.findTranslationInCache("calendar.month.form.july"),
        translationInteractor.findTranslationInCache("calendar.month.form.august"),
        translationInteractor.findTranslationInCache("calendar.month.form.september"),
        translationInteractor.findTranslationInCache("calendar.month.form.october"),
        translationInteractor.findTranslationInCache("calendar.month.form.november"),
        translationInteractor.findTranslationInCache("calendar.month.form.december")
    )

    /**
     * Alternate month word forms, used when MonthForm.SECOND is requested. Order and indexing
     * match months.
     */
    private val months2 = listOf(
        translationInteractor.findTranslationInCache("calendar.month.form.january.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.february.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.march.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.april.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.may.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.june.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.july.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.august.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.september.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.october.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.november.2"),
        translationInteractor.findTranslationInCache("calendar.month.form.december.2")
    )

    /**
     * Weekday names starting at Monday. This matches Joda's dayOfWeek numbering of 1 (Monday) to 7
     * (Sunday), so the index is dayOfWeek - 1.
     */
    private val daysOfWeek = listOf(
        translationInteractor.findTranslationInCache("calendar.monday"),
        translationInteractor.findTranslationInCache("calendar.tuesday"),
        translationInteractor.findTranslationInCache("calendar.wednesday"),
        translationInteractor.findTranslationInCache("calendar.thursday"),
        translationInteractor.findTranslationInCache("calendar.friday"),
        translationInteractor.findTranslationInCache("calendar.saturday"),
        translationInteractor.findTranslationInCache("calendar.sunday")
    )

    /**
     * Short weekday names in the same Monday-first order as daysOfWeek.
     */
    private val shortDaysOfWeek = listOf(
        translationInteractor.findTranslationInCache("calendar.short.monday"),
        translationInteractor.findTranslationInCache("calendar.short.tuesday"),
        translationInteractor.findTranslationInCache("calendar.short.wednesday"),
        translationInteractor.findTranslationInCache("calendar.short.thursday"),
        translationInteractor.findTranslationInCache("calendar.short.friday"),
        translationInteractor.findTranslationInCache("calendar.short.saturday"),
        translationInteractor.findTranslationInCache("calendar.short.sunday")
    )

    /**
     * With alwaysFullFormat, always gives the day, the month word and the year. Otherwise it
     * returns a capitalized relative word for today, tomorrow or yesterday, and omits the year
     * when it equals the current year. monthCapitalize affects only the month word.
     */
    override fun toHumanReadableFormat(
        date: LocalDate,
        alwaysFullFormat: Boolean,
        monthForm: DateTimeFormatterManager.MonthForm,
        monthCapitalize: Boolean
    ): String {
        return if (alwaysFullFormat) {
            var month = when (monthForm) {
                DateTimeFormatterManager.MonthForm.FIRST -> {
                    months[date.monthOfYear - 1]
                }
                DateTimeFormatterManager.MonthForm.SECOND -> {
                    months2[date.monthOfYear - 1]
                }
            }
            // Upper-cases just the first character and keeps the rest. The emptiness check keeps
            // first() from throwing NoSuchElementException on an empty translation.
            if (monthCapitalize && month.isNotEmpty()) {
                month = "${month.first().toString().uppercase()}${month.substring(1)}"
            }
            // The year goes into the pattern string before Joda sees it. '*' and digits are not
            // pattern letters, so they pass through as literals. For example, 5 March 2024 becomes
            // "05 * 2024", and then the '*' is replaced by the month word.
            date.toString("dd * ${date.year}").replace("*", month)
        } else {
            // Each relative match is capitalized the same way. An empty translation is returned
            // empty.
            if (date == LocalDate.now()) {
                var text = translationInteractor.findTranslationInCache("calendar.today")
                if (text.isNotEmpty()) {
                    text = "${text.first().toString().uppercase()}${text.substring(1)}"
                }
                text
            } else if (date == LocalDate.now().plusDays(1)) {
                var text = translationInteractor.findTranslationInCache("calendar.tomorrow")
                if (text.isNotEmpty()) {
                    text = "${text.first().toString().uppercase()}${text.substring(1)}"
                }
                text
            } else if (date == LocalDate.now().minusDays(1)) {
                var text = translationInteractor.findTranslationInCache("calendar.yesterday")
                if (text.isNotEmpty()) {
                    text = "${text.first().toString().uppercase()}${text.substring(1)}"
                }
                text
            } else {
                var month = when (monthForm) {
                    DateTimeFormatterManager.MonthForm.FIRST -> {
                        months[date.monthOfYear - 1]
                    }
                    DateTimeFormatterManager.MonthForm.SECOND -> {
                        months2[date.monthOfYear - 1]
                    }
                }
                if (monthCapitalize && month.isNotEmpty()) {
                    month = "${month.first().toString().uppercase()}${month.substring(1)}"
                }
                // The year is appended only when it differs from the current year. 5 March of this
                // year gives "05 <month>", while 5 March 2020 gives "05 <month> 2020".
                date.toString("dd *")
                    .replace("*", month) + (if (date.year != LocalDate.now().year) " " + date.year else "")
            }
        }
    }

    /**
     * The date part follows the short branch of the LocalDate overload, but always uses the first
     * month form without capitalization. It then appends ", " and the 24-hour time, giving the
     * capitalized today word followed by ", 14:05" for a time today.
     */
    override fun toHumanReadableFormat(date: LocalDateTime): String {
        val datePart = if (date.toLocalDate() == LocalDate.now()) {
            var text = translationInteractor.findTranslationInCache("calendar.today")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else if (date.toLocalDate() == LocalDate.now().plusDays(1)) {
            var text = translationInteractor.findTranslationInCache("calendar.tomorrow")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else if (date.toLocalDate() == LocalDate.now().minusDays(1)) {
            var text = translationInteractor.findTranslationInCache("calendar.yesterday")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else {
            date.toString("dd *")
                .replace("*", months[date.monthOfYear - 1]) + (if (date.year != LocalDate.now().year) " " + date.year else "")
        }
        return datePart + ", " + date.toString(DateTimeFormat.forPattern("HH:mm"))
    }

    /**
     * Expects month in 1..12. Any other value indexes outside the list and throws
     * IndexOutOfBoundsException.
     */
    override fun toHumanReadableMonth(month: Int) = months[month - 1]

    /**
     * Returns the full weekday name for Joda's 1-based dayOfWeek, with its first character
     * upper-cased.
     */
    override fun toHumanReadableDay(date: LocalDate): String {
        var text = daysOfWeek[date.dayOfWeek - 1]
        if (text.isNotEmpty()) {
            text = "${text.first().toString().uppercase()}${text.substring(1)}"
        }
        return text
    }

    /**
     * Builds "weekday, day month". The weekday is left as translated, while the month word is
     * always capitalized, whatever the form. A Tuesday on 7 May yields "<tuesday>, 7 <May>".
     */
    override fun toHumanReadableDays(
        date: LocalDate,
        monthForm: DateTimeFormatterManager.MonthForm,
        isDaysOfTheWeekShort: Boolean
    ): String {
        val day = if (isDaysOfTheWeekShort)
            shortDaysOfWeek[date.dayOfWeek - 1]
        else
            daysOfWeek[date.dayOfWeek - 1]
        // Pattern 'd' gives an unpadded day (7), unlike the two-digit 'dd' (07) used in the other
        // formatters.
        val time = date.toString("d *")
        var month = when (monthForm) {
            DateTimeFormatterManager.MonthForm.FIRST -> {
                months[date.monthOfYear - 1]
            }
            DateTimeFormatterManager.MonthForm.SECOND -> {
                months2[date.monthOfYear - 1]
            }
        }
        if (month.isNotEmpty()) {
            month = "${month.first().toString().uppercase()}${month.substring(1)}"
        }
        return "$day, ${time.replace("*", month)}"
    }

    /**
     * Same text as toHumanReadableDays without the weekday prefix: the unpadded day, then the
     * month word with its first character upper-cased. For example, 7 May gives "7 <May>".
     */
    override fun toHumanReadableDaysOrMonth(
        date: LocalDate,
        monthForm: DateTimeFormatterManager.MonthForm
    ): String {
        val time = date.toString("d *")
        var month = when (monthForm) {
            DateTimeFormatterManager.MonthForm.FIRST -> {
                months[date.monthOfYear - 1]
            }
            DateTimeFormatterManager.MonthForm.SECOND -> {
                months2[date.monthOfYear - 1]
            }
        }
        if (month.isNotEmpty()) {
            month = "${month.first().toString().uppercase()}${month.substring(1)}"
        }
        return time.replace("*", month)
    }

    /**
     * Purely numeric, so no translations are involved. 7 May 2024 gives "07.05.2024".
     */
    override fun toHumanReadableDaysMonthYears(date: LocalDate): String {
        return date.toString("dd.MM.yyyy")
    }

    /**
     * Uses the same capitalized relative words for yesterday, today and tomorrow. Any other date
     * always includes the year, even for the current year, and uses the uncapitalized first month
     * form, e.g. "05 <month> 2024".
     */
    override fun toHumanReadableReviews(date: LocalDate): String {
        return if (date == LocalDate.now()) {
            var text = translationInteractor.findTranslationInCache("calendar.today")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else if (date == LocalDate.now().plusDays(1)) {
            var text = translationInteractor.findTranslationInCache("calendar.tomorrow")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else if (date == LocalDate.now().minusDays(1)) {
            var text = translationInteractor.findTranslationInCache("calendar.yesterday")
            if (text.isNotEmpty()) {
                text = "${text.first().toString().uppercase()}${text.substring(1)}"
            }
            text
        } else {
            (date.toString("dd * ${date.year}")).replace("*", months[date.monthOfYear - 1])
        }
    }
}
