/*
 * Turns a date into display text through the injected DateTimeFormatterManager, picking one of two
 * formatter calls by how far the date is from today.
 */
package ru.velnevan.app.ui.main.my_notes

import org.joda.time.LocalDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class DatePresModelMapper : KoinComponent {

  private val dateTimeFormatter by inject<DateTimeFormatterManager>()

  fun mapDate(from: LocalDate): String {
    val yesterday = LocalDate.now().minusDays(1)
    val tomorrow = LocalDate.now().plusDays(1)

    // The range is inclusive, so yesterday, today and tomorrow go to toHumanReadableFormat; if
    // today is the 10th, the 8th or the 12th goes to toHumanReadableDays.
    return if (from > tomorrow || from < yesterday) {
      dateTimeFormatter.toHumanReadableDays(
        from, DateTimeFormatterManager.MonthForm.SECOND, true
      )
    } else {
      dateTimeFormatter.toHumanReadableFormat(
        from, false, DateTimeFormatterManager.MonthForm.SECOND,
      )
    }
  }
}
