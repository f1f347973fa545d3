/*
 * The view model drives three drums for picking a date. The bounds come from the picker, or else
 * run from 100 years ago to today. Init clamps the starting date into range and posts the year,
 * month and day lists, each with its selected adapter position. Drum callbacks then update year,
 * month and day. A change of month or year rebuilds the day list only when the month's length
 * changes. Save clamps the date once more and posts it as a one-off event.
 */
package ru.velnevan.app.ui.date_picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.joda.time.LocalDate
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter.Model

/**
 * Day, month and year drums. The day drum follows the length of the chosen month; the saved date
 * is kept within the picker's range.
 */
class DatePickerViewModel(datePicker: DatePicker?) : ViewModel() {

    private val minimumDate = datePicker?.minimumDate ?: LocalDate.now().minusYears(DEFAULT_YEARS_BACK)
    private val maximumDate = datePicker?.maximumDate ?: LocalDate.now()

    private var year: Int
    private var month: Int
    private var day: Int

    /**
     * Years in ascending order. A year's index here is its drum position minus the top shift row.
     */
    private val years = (minimumDate.year..maximumDate.year).toList()

    private val _refreshDaysItems = MutableLiveData<Days>()
    val refreshDaysItems: LiveData<Days> = _refreshDaysItems

    private val _refreshMonthsItems = MutableLiveData<Months>()
    val refreshMonthsItems: LiveData<Months> = _refreshMonthsItems

    private val _refreshYearsItems = MutableLiveData<Years>()
    val refreshYearsItems: LiveData<Years> = _refreshYearsItems

    private val _onDateSelected = SingleLiveEvent<LocalDate>()
    val onDateSelected = _onDateSelected.asLiveData()

    init {
        // Without a selected date the drums open on maximumDate, clamped like any other date.
        val selected = clamp(datePicker?.selectedDate ?: maximumDate)
        year = selected.year
        month = selected.monthOfYear
        day = selected.dayOfMonth

        // Plus one turns a list index into an adapter position. For example, year 1990 at index 3
        // is position 4.
        _refreshYearsItems.postValue(Years(years.map { Model.Value(it.toString(), it.toLong()) }, years.indexOf(year) + 1))
        // Month names are Joda's asText for months 1 to 12. The month number itself is already
        // index plus one, so month 3 sits at position 3.
        _refreshMonthsItems.postValue(
            Months((1..MONTHS).map { Model.Value(LocalDate(year, it, 1).monthOfYear().asText, it.toLong()) }, month)
        )
        refreshDays()
    }

    fun onDayChanged(index: Int) {
        // Drum index 0 is day 1. The day is held to the current month's length.
        day = (index + 1).coerceIn(1, daysInMonth())
    }

    fun onMonthChanged(index: Int) {
        val newMonth = (index + 1).coerceIn(1, MONTHS)
        // Picking the same month again skips the length check and any rebuild.
        if (newMonth == month) return
        val oldDays = daysInMonth()
        month = newMonth
        // The list is rebuilt only when the length differs. January to March (31 days each) keeps
        // it, while January to February shrinks it to 28 or 29.
        if (daysInMonth() != oldDays) refreshDays()
    }

    fun onYearChanged(index: Int) {
        // An index past either end maps to the first or last year.
        val newYear = years[index.coerceIn(0, years.lastIndex)]
        if (newYear == year) return
        val oldDays = daysInMonth()
        year = newYear
        // Among year changes, only February can change length: going from 2024 to 2023 takes it
        // from 29 days to 28.
        if (daysInMonth() != oldDays) refreshDays()
    }

    fun saveClicked() {
        // Clamped again because the drums allow any day within the first and last years, for
        // example a day after maximumDate in its own year.
        _onDateSelected.postValue(clamp(LocalDate(year, month, day)))
    }

    private fun refreshDays() {
        // The day shrinks first to fit the new month, so 31 becomes 30 on moving to April. The
        // posted position is that day, which already equals index plus one.
        day = day.coerceAtMost(daysInMonth())
        _refreshDaysItems.postValue(Days((1..daysInMonth()).map { Model.Value(it.toString(), it.toLong()) }, day))
    }

    /**
     * Length of the current month, read from Joda's maximum day-of-month.
     */
    private fun daysInMonth(): Int = LocalDate(year, month, 1).dayOfMonth().maximumValue

    private fun clamp(date: LocalDate): LocalDate = when {
        date.isBefore(minimumDate) -> minimumDate
        date.isAfter(maximumDate) -> maximumDate
        else -> date
    }

    private companion object {
        const val MONTHS = 12
        const val DEFAULT_YEARS_BACK = 100
    }
}
