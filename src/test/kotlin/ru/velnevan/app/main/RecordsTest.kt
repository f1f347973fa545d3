/*
 * Checks the records tab for a signed-in user: the planned list, the medcard page's archive, and
 * the calendar with its events list. Each of these must open a consultation's details or results.
 * Consultations are booked through the basket before the app starts and are moved through their
 * statuses on the stub server.
 */
package ru.velnevan.app.main

import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.robolectric.annotation.Config
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.events_list.EventsListScreen
import ru.velnevan.app.ui.main.calendar.CalendarScreen
import ru.velnevan.app.ui.main.records.RecordsScreen
import ru.velnevan.app.ui.main.records.archive.ArchiveScreen
import ru.velnevan.app.ui.main.records.medcard.MedcardFragment
import ru.velnevan.app.ui.main.records.planned.PlannedFragment
import ru.velnevan.stubs.server.objAt
import ru.velnevan.stubs.server.str
import java.time.LocalDate

@Config(qualifiers = "h2000dp")
class RecordsTest : AppTest() {

    @Test
    fun `the records tab lists the planned consultation, and the medcard page's archive the finished one`() {
        Backend.logIn()
        // Two bookings. The first stays unpaid and planned. The second is paid, started and
        // concluded, so it belongs in the archive.
        bookConsultation()
        val finished = bookConsultation()
        Backend.server.markOrderPaid(finished)
        Backend.server.startConsultation(finished)
        Backend.server.writeConclusion(finished, "Здоров")
        val activity = startApp()
        activity.userMainScreen().findViewById<View>(R.id.tRecords).performClick()
        val planned = activity.page(PlannedFragment::class.java)
        settle({ planned.texts() }) { "Иванова Анна Сергеевна" in planned.texts() }
        planned.press("Иванова Анна Сергеевна")
        activity.reach<ConsultationDetailsScreen>()
        activity.onBackPressedDispatcher.onBackPressed()

        // Tab index 1 of the records tab layout is the one whose page is MedcardFragment.
        activity.page(RecordsScreen::class.java).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        val medcard = activity.page(MedcardFragment::class.java)
        settle { medcard.findViewById<View>(R.id.vgConsultation).isShown }
        medcard.findViewById<View>(R.id.vgConsultation).performClick()
        val archive = activity.reach<ArchiveScreen>().requireView()
        settle({ archive.texts() }) { "Иванова Анна Сергеевна" in archive.texts() }
        archive.press("Иванова Анна Сергеевна")
        activity.reach<ConsultationResultsScreen>()
    }

    @Test
    fun `the calendar lists the visits of the chosen day, and the events list opens them`() {
        Backend.logIn()
        val orderId = bookConsultation()
        // The booking takes the first free slot, so its day is not fixed and is read back from the
        // order's slot JSON on the server.
        val day = LocalDate.parse(Backend.server.state.orders[orderId]!!.json.objAt("slot")!!.str("slotDate")!!)
        val activity = startApp()
        activity.userMainScreen().findViewById<View>(R.id.tRecords).performClick()
        activity.page(RecordsScreen::class.java).findViewById<View>(R.id.bCalendar).performClick()
        val calendar = activity.reach<CalendarScreen>().requireView()
        // A slot in a different month from today's is reached with a single tap of bNext.
        if (day.monthValue != LocalDate.now().monthValue) calendar.findViewById<View>(R.id.bNext).performClick()
        // The day is pressed by its number only when it is not today; today is treated as already
        // chosen.
        if (day != LocalDate.now()) calendar.press(day.dayOfMonth.toString())
        settle({ calendar.texts() }) { calendar.shows("Иванова Анна Сергеевна") }
        calendar.press("Иванова Анна Сергеевна")
        activity.reach<ConsultationDetailsScreen>()
        activity.onBackPressedDispatcher.onBackPressed()

        // bList switches from the calendar to the events list, which must list and open the same
        // visit.
        activity.reach<CalendarScreen>().requireView().findViewById<View>(R.id.bList).performClick()
        val events = activity.reach<EventsListScreen>().requireView()
        settle({ events.texts() }) { events.shows("Иванова Анна Сергеевна") }
        events.press("Иванова Анна Сергеевна")
        activity.reach<ConsultationDetailsScreen>()
    }
}
