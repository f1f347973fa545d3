/*
 * Drives the analyses flow against the backend replacement: searching the catalogue, adding and
 * removing analyses in the basket, and ordering from the basket through a laboratory and a bound
 * bank card. Each test logs in a new user and opens the analyses groups through the app's
 * laboratory link. It then checks both what the screens show and what the server's state records
 * for that user's account.
 */
package ru.velnevan.app.analyses

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
import ru.velnevan.app.ui.analyzes.AnalyzesScreen
import ru.velnevan.app.ui.analyzes_basket.AnalyzesBasketScreen
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.groups_analyzes.GroupsAnalyzesScreen
import ru.velnevan.app.ui.lab_analyses.laboratories_popup.LaboratoryInfoPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen

/** A tall screen, so that every row of the short lists is laid out. */
@Config(qualifiers = "h1600dp")
class AnalysesTest : AppTest() {

    /**
     * Returns once the groups list shows a group title. Every caller logs in through Backend.logIn
     * first.
     */
    private fun openAnalyses(): MainActivity {
        val activity = startAtMain()
        activity.openLink("laboratory")
        activity.awaitScreen<GroupsAnalyzesScreen>()
        // The groups come with the basket's total, and a late answer would replace a search's.
        activity.awaitText("Общие анализы")
        return activity
    }

    /** The basket total of the screen's basket button (the rows have a tvPrice of their own). */
    private fun MainActivity.price() = top().findViewById<View>(R.id.bBasket).findViewById<TextView>(R.id.tvPrice).text.toString()

    /**
     * The same search field is typed into twice. The empty-result text must appear for the first
     * query before the second query brings up the row to tap.
     */
    @Test
    fun `a search with no match shows the empty text, a match opens its details`() {
        Backend.logIn()
        val activity = openAnalyses()
        activity.type(R.id.etSearch, "нет такого")
        activity.awaitText(translation("group.analyse.search.empty"))
        activity.type(R.id.etSearch, "глюк")
        activity.tap("Глюкоза")
        activity.awaitScreen<AnalysisDetailsScreen>()
        activity.awaitText("Уровень сахара в крови")
    }

    @Test
    fun `two analyses added to the basket give the server's total and one removed leaves the other`() {
        val phone = Backend.logIn()
        val activity = openAnalyses()
        activity.tap("Общие анализы")
        activity.awaitScreen<AnalyzesScreen>()
        activity.tapIn("Общий анализ крови", R.id.tvAddBasket)
        // Each total is awaited before the next tap. Blood alone gives 500 and blood with urine
        // gives 850, so urine costs 350, which is the total left once blood is removed.
        awaitUi { activity.price() == "500 ₽" }
        activity.tapIn("Общий анализ мочи", R.id.tvAddBasket)
        awaitUi { activity.price() == "850 ₽" }
        activity.tapIn("Общий анализ крови", R.id.tvDeleteBasket)
        awaitUi { activity.price() == "350 ₽" }
        // The server's basket for this account must hold only id 32, the urine analysis; the
        // screen's total alone is not enough.
        assertEquals(listOf(32L), account(phone).analysesBasket.toList())
    }

    @Test
    fun `a removal in the basket reprices its laboratories, one shows its info, and paying there leaves an unpaid order that the records list and open`() {
        val phone = Backend.logIn()
        // This card's last four digits, 1111, are what the card screen is later awaited to show.
        Backend.server.bindBankCard(phone, "4111111111111111")
        val activity = openAnalyses()
        activity.type(R.id.etSearch, "крови")
        activity.tapIn("Общий анализ крови", R.id.tvAddBasket)
        // Each addition is awaited on the server before the next search, so the basket ends as 31
        // then 33, in that order.
        awaitUi { account(phone).analysesBasket.toList() == listOf(31L) }
        activity.type(R.id.etSearch, "глюк")
        activity.tapIn("Глюкоза", R.id.tvAddBasket)
        awaitUi { account(phone).analysesBasket.toList() == listOf(31L, 33L) }
        awaitUi { activity.top().findViewById<View>(R.id.bBasket).isShown }
        activity.top().findViewById<View>(R.id.bBasket).performClick()
        activity.awaitScreen<AnalyzesBasketScreen>()
        // At this laboratory, blood with glucose costs 800. Once blood is removed, the same row
        // must read 300, the price of glucose alone.
        activity.awaitText("Лаборатория на Тверской, ул. Тверская, 5, 800 ₽")
        // A removal in the basket gives the laboratories' rows the new basket's price.
        activity.tapIn("Общий анализ крови", R.id.tvDeleteBasket)
        activity.awaitText("Лаборатория на Тверской, ул. Тверская, 5, 300 ₽")
        activity.tap("Лаборатория на Тверской")

        activity.awaitScreen<LaboratoryInfoPopup>()
        activity.awaitText("ул. Тверская, 5")
        activity.top().findViewById<View>(R.id.bSelectLaboratory).performClick()
        activity.awaitScreen<SelectBankCardScreen>()
        activity.awaitText("1111")
        // Next is pressed only after it has become enabled on the card screen.
        awaitUi { activity.top().findViewById<View>(R.id.bNext).isEnabled }
        activity.top().findViewById<View>(R.id.bNext).performClick()
        activity.awaitScreen<ConfirmCreateOrderPopup>()
        awaitUi { activity.top().findViewById<View>(R.id.bCreateOrderYes).isShown }
        activity.top().findViewById<View>(R.id.bCreateOrderYes).performClick()

        // Finds the newest analyses order of this test's account, matched to the account object by
        // identity. It reads under the state's lock because the server answers on other threads.
        val order = { synchronized(Backend.server.state) { Backend.server.state.orders.values.lastOrNull { it.kind == "analyses" && it.account === account(phone) } } }
        awaitUi { order() != null }
        // The order exists but is still unpaid, and it is tied to laboratory 41, the one chosen in
        // the popup.
        assertFalse(order()!!.paid)
        assertEquals(41L, order()!!.json["laboratoryId"].asLong)
        // The paid popup shows the laboratory in place of the confirmation.
        val lab = activity.top().findViewById<TextView>(R.id.tvLabName)
        awaitUi { lab.isShown }
        assertEquals("Лаборатория на Тверской", lab.text.toString())
        assertFalse(activity.top().findViewById<View>(R.id.bCreateOrderYes).isShown)

        activity.top().findViewById<View>(R.id.bClose).performClick()
        // Presses back one screen at a time until the top fragment with a view is MainScreen. Each
        // press is followed by awaitUi with a condition that holds at once.
        while (activity.supportFragmentManager.fragments.last { it.view != null } !is MainScreen) {
            activity.onBackPressedDispatcher.onBackPressed()
            awaitUi { true }
        }
        // The records tab must list the new order with the awaiting status text and the laboratory
        // name in upper case. Opening that order shows glucose at the repriced 300 ₽.
        activity.top().findViewById<View>(R.id.tRecords).performClick()
        activity.awaitText(translation("order.list.event.status.awaiting"))
        activity.tap("ЛАБОРАТОРИЯ НА ТВЕРСКОЙ")
        activity.awaitScreen<AnalyzesOrderScreen>()
        activity.awaitText("Глюкоза")
        activity.awaitText("300 ₽")
    }
}
