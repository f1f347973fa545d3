/*
 * Drives the main screen under Robolectric against the stub backend, for a guest and for a
 * signed-in user. It covers the home feed, tab switching, consultation cards by status, stories
 * and the onboarding deep link. Each test seeds the server through Backend before starting the
 * app, then waits on the UI with settle, reach and page. It checks both what is shown and what the
 * server recorded, such as viewed resales, record cards and stories. The h2000dp qualifier makes
 * the screen tall enough for the whole feed to lay out, so texts far down are found without
 * scrolling.
 */
package ru.velnevan.app.main

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.consultation_info.ConsultationInfoPopup
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.sign_up.SignUpMainFragment
import ru.velnevan.app.ui.main.stories.StoriesActivity
import ru.velnevan.app.ui.on_boarding.OnBoardingScreen
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.widgets.consultation.sign_up.ConsultationCardWidget

/** A tall screen, so that the whole home feed is laid out. */
@Config(qualifiers = "h2000dp")
class MainScreenTest : AppTest() {

    /**
     * first throws if no stub account has this phone, so a wrong phone fails at once instead of
     * passing silently.
     */
    private fun account(phone: String) = Backend.server.state.accounts.first { it.phone == phone }

    @Test
    fun `a guest's main screen shows the home feed, hides chat, and openMenu and the tab bar switch tabs`() {
        val activity = startApp()
        activity.reach<WelcomeScreen>().requireView().findViewById<View>(R.id.bGuest).performClick()
        val main = activity.reach<MainScreen>().requireView()
        val feed = activity.page(SignUpMainFragment::class.java)
        // The feed's texts are passed as the failure detail, so a timeout shows what was actually
        // visible.
        settle({ feed.texts() }) { feed.texts().containsAll(listOf("Популярное", "Онлайн-консультация", "Анализы")) }
        assertFalse(main.findViewById<View>(R.id.tChat).isShown)

        val pager = main.findViewById<ViewPager2>(R.id.nsPagerTabs)
        // Switches tabs through the navigate manager instead of a tap, to check that a
        // programmatic openMenu moves the pager too.
        GlobalContext.get().get<MainScreenNavigateManager>().openMenu(Menu.RECORDS)
        // The pager index is compared with the Menu ordinal, so this check holds only while the
        // pages are in the enum's order.
        settle({ main.texts() }) { pager.currentItem == Menu.RECORDS.ordinal && translation("authorize.suggest.my.order.text") in main.texts() }
        main.findViewById<View>(R.id.tHome).performClick()
        settle { pager.currentItem == Menu.HOME.ordinal }

        feed.press("Анализы")
        assertEquals("doc://laboratory", activity.startedActivity().data.toString())
    }

    @Test
    fun `a user's home feed greets by name, shows stories, offers and the booked consultation, each opening its screen`() {
        val phone = Backend.logIn()
        // Booked before the app starts, so the feed's first load already includes the consultation
        // card.
        bookConsultation()
        val activity = startApp()
        activity.userMainScreen()
        val feed = activity.page(SignUpMainFragment::class.java)
        settle({ feed.texts() }) {
            feed.texts().containsAll(listOf("Как подготовиться к анализам", "Терапевт на год", "Популярное", "Иванова Анна Сергеевна"))
        }
        // Only the ending with the user's first name is checked; the full list of texts is the
        // failure message.
        assertTrue(feed.texts().toString(), feed.texts().any { it.endsWith(", Иван!") })

        feed.press("Иванова Анна Сергеевна")
        activity.reach<ConsultationDocumentScreen>()
        activity.onBackPressedDispatcher.onBackPressed()
        activity.reach<MainScreen>()
        // The first shown bClose is the offer card's close button; closing it must record resale 1
        // as viewed on the server and drop the offer from the feed.
        feed.views().first { it.id == R.id.bClose && it.isShown }.performClick()
        settle { 1L in account(phone).viewedResales }
        assertFalse("Терапевт на год" in feed.texts())
    }

    @Test
    fun `a consultation card opens by its status, the info when ended and the results when concluded, and closing it tells the server`() {
        val phone = Backend.logIn()
        val orderId = bookConsultation()
        // Paid, started and then ended on the server, so the card's status is ended with no
        // conclusion yet, which opens the info popup.
        Backend.server.markOrderPaid(orderId)
        Backend.server.startConsultation(orderId)
        Backend.server.endConsultation(orderId)
        val activity = startApp()
        activity.userMainScreen()
        fun card(activity: FragmentActivity): View {
            val feed = activity.page(SignUpMainFragment::class.java)
            // The card is matched by its widget type, not by a text, and only once it is shown.
            settle({ feed.texts() }) { feed.views().any { it is ConsultationCardWidget && it.isShown } }
            return feed.views().first { it is ConsultationCardWidget && it.isShown }
        }
        card(activity).performClick()
        activity.reach<ConsultationInfoPopup>()

        // With a conclusion written, a fresh activity loads the order again and the same card now
        // opens the results screen.
        Backend.server.writeConclusion(orderId, "Здоров")
        val again = startApp()
        again.reach<MainScreen>()
        val concluded = card(again)
        concluded.performClick()
        again.reach<ConsultationResultsScreen>()
        again.onBackPressedDispatcher.onBackPressed()
        // The card may show either the small or the big close icon, so both ids are accepted.
        concluded.views().first { it.id in listOf(R.id.ivCloseSmall, R.id.ivCloseBig) && it.isShown }.performClick()
        // Closing must reach the server as a viewed record card, and the card must then leave the
        // feed.
        settle { orderId in account(phone).viewedRecordCards }
        settle { !concluded.isShown }
    }

    @Test
    fun `a story card opens the stories, which page through the slides, mark the story seen and close after the last`() {
        val phone = Backend.logIn()
        val activity = startApp()
        activity.userMainScreen()
        activity.page(SignUpMainFragment::class.java).press("Как подготовиться к анализам")
        val intent = activity.startedActivity()
        assertEquals(StoriesActivity::class.java.name, intent.component?.className)

        // Frames advance on a timer: the choreographer waits for the test's clock, so that animations do not run it on.
        ShadowChoreographer.setPaused(true)
        // The captured intent is launched by hand, since Robolectric only records started
        // activities and does not run them.
        val stories = launch(StoriesActivity::class.java, intent).get()
        val root = stories.window.decorView
        settle({ root.texts() }) { root.texts().containsAll(listOf("Натощак", "Не ешьте за 8 часов до сдачи крови")) }
        // Showing the first slide is enough for the server to list story 1 as viewed.
        settle { 1L in account(phone).viewedStories }
        root.views().first { it.id == R.id.vNext && it.isShown }.performClick()
        settle({ root.texts() }) { "Пить чистую воду можно" in root.texts() }
        // This tap is past the last slide, so the stories activity must finish.
        root.views().first { it.id == R.id.vNext && it.isShown }.performClick()
        settle { stories.isFinishing }
    }

    @Test
    fun `the onboarding deep link shows the server's pages, and leaving them marks them watched`() {
        // Started straight from the deep link with no login, so leaving the pages lands on the
        // welcome screen.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("dr://onboarding"))
        val activity = launch(MainActivity::class.java, intent).get()
        val screen = activity.reach<OnBoardingScreen>().requireView()
        settle({ screen.texts() }) { "Врач онлайн" in screen.texts() }
        screen.views().first { it.id == R.id.bNext && it.isShown }.performClick()
        settle({ screen.texts() }) { "Анализы рядом" in screen.texts() }
        // bAction on the last page leaves onboarding; the watched flag is then read back from
        // UserSession.
        screen.views().first { it.id == R.id.bAction && it.isShown }.performClick()
        activity.reach<WelcomeScreen>()
        assertTrue(GlobalContext.get().get<UserSession>().isOnBoardingWatched())
    }
}
