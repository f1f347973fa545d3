/*
 * Renders a month by rebuilding child views: showMonth clears and refills a stack of week rows
 * with seven cells each. createDayCell styles each cell by looking its date up in the event map.
 * The arrows, setCalendar and calendarDaysWithEvents all funnel into showMonth. Nothing is drawn
 * until one of the latter two runs, and only setCalendar fills the week-day header.
 */
package ru.velnevan.views.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import org.joda.time.LocalDate
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.dp
import ru.velnevan.views.DrImageView
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Month calendar, weeks starting on Monday, with arrows to the previous and next month. Days that
 * have an event are outlined, the selected one is filled; a tap on a day with an event runs its
 * onClick.
 */
class CalendarViewCustom @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val tvMonth: TranslatableTextDrView
    private val vgWeekDays: LinearLayout
    private val vgDays: LinearLayout

    private var month: LocalDate = LocalDate.now().withDayOfMonth(1)
    private var daysWithEvents: Map<LocalDate, DayWithEventPresentModel> = emptyMap()

    init {
        inflate(context, R.layout.v_calendar, this)
        tvMonth = findViewById(R.id.tvMonth)
        vgWeekDays = findViewById(R.id.vgWeekDays)
        vgDays = findViewById(R.id.vgDays)
        orientation = VERTICAL
        tvMonth.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        findViewById<DrImageView>(R.id.bPrevious).setOnClickListener { showMonth(month.minusMonths(1)) }
        findViewById<DrImageView>(R.id.bNext).setOnClickListener { showMonth(month.plusMonths(1)) }
    }

    /**
     * Builds the week-day header and shows the current month.
     */
    fun setCalendar() {
        vgWeekDays.removeAllViews()
        // shortWeekdays has eight entries with index 0 empty. For it = 0..6, the index (it + 1) %
        // 7 + 1 gives 2, 3, 4, 5, 6, 7, 1, so Monday through Saturday and then Sunday.
        val names = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
        // Calendar numbers the days from Sunday (1); the row starts on Monday (2).
        (0 until DAYS_IN_WEEK).map { names[(it + 1) % DAYS_IN_WEEK + 1] }.forEach { name ->
            vgWeekDays.addView(createCell(name, ColorCodes.POLLAR4), cellParams())
        }
        // Goes back to the current month, discarding any month the arrows had moved to.
        showMonth(LocalDate.now().withDayOfMonth(1))
    }

    fun calendarDaysWithEvents(days: List<DayWithEventPresentModel>) {
        // associateBy keeps the last model for a duplicate date. The whole map is replaced, not
        // merged.
        daysWithEvents = days.associateBy { it.date }
        showMonth(month)
    }

    private fun showMonth(firstDay: LocalDate) {
        month = firstDay
        // LLLL is the standalone month name. Its first letter is capitalised for locales that
        // write it in lowercase.
        tvMonth.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(firstDay.toDate())
            .replaceFirstChar { it.titlecase(Locale.getDefault()) }
        vgDays.removeAllViews()
        // Joda's dayOfWeek runs from 1 (Monday) to 7 (Sunday), so this backs up to the Monday on
        // or before the 1st. For example, a month that starts on a Thursday (4) begins the grid 3
        // days earlier.
        var day = firstDay.minusDays(firstDay.dayOfWeek - 1)
        // Whole weeks are added until the day reaches the next month's first day, so the grid has
        // 4 to 6 rows. Its last row may run into the next month.
        while (day.isBefore(firstDay.plusMonths(1))) {
            val week = LinearLayout(context).apply { orientation = HORIZONTAL }
            repeat(DAYS_IN_WEEK) {
                week.addView(createDayCell(day), cellParams())
                day = day.plusDays(1)
            }
            vgDays.addView(week, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createDayCell(day: LocalDate): TranslatableTextDrView {
        if (day.monthOfYear != month.monthOfYear) return createCell("", ColorCodes.POLLAR4)
        val event = daysWithEvents[day]
        return when {
            event == null -> createCell(day.dayOfMonth.toString(), ColorCodes.POLLAR4)
            event.isSelected -> createCell(day.dayOfMonth.toString(), ColorCodes.COAL2).apply {
                background = PaletteUtils.drawableOval(context, ColorCodes.LEAD2)
            }
            else -> createCell(day.dayOfMonth.toString(), ColorCodes.POLLAR6).apply {
                background = PaletteUtils.drawableOvalStroke(context, 1, ColorCodes.LEAD2)
            }
        }.apply {
            // Only days that have an event with a non-null onClick become clickable; a selected
            // day keeps its click.
            event?.onClick?.let { onClick -> setOnClickListener { onClick() } }
        }
    }

    private fun createCell(text: String, color: ColorCodes) = TranslatableTextDrView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(PaletteUtils.findColor(context, color))
    }

    /**
     * Zero width with weight 1 splits the row equally among the seven cells; the height is
     * CELL_SIZE dp.
     */
    private fun cellParams() = LayoutParams(0, CELL_SIZE.dp(context), 1f).apply {
        setMargins(2.dp(context), 2.dp(context), 2.dp(context), 2.dp(context))
    }

    private companion object {
        const val DAYS_IN_WEEK = 7
        const val CELL_SIZE = 40
    }
}
