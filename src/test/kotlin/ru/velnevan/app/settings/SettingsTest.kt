/*
 * Drives the settings popup and the screens it leads to under Robolectric, and checks each choice
 * against the fake server's state or against the intents the app starts. Most tests call loggedIn,
 * start the app and walk on from MainScreen by pressing views found by id or text. Results that
 * depend on server replies are polled with settle, which advances the main looper until the
 * condition holds, rather than read once. row finds a list row by its text, click climbs to the
 * nearest view with a click listener, and started pops the next started intent, so successive
 * calls read intents in the order the app started them. Texts are looked up through the
 * translation cache, so they match whatever the server loaded.
 */
package ru.velnevan.app.settings

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.willy.ratingbar.BaseRatingBar
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.telecheckup.loggedIn
import ru.velnevan.app.telecheckup.press
import ru.velnevan.app.telecheckup.settle
import ru.velnevan.app.telecheckup.texts
import ru.velnevan.app.telecheckup.top
import ru.velnevan.app.telecheckup.views
import ru.velnevan.app.ui.about_us.AboutUsScreen
import ru.velnevan.app.ui.application_evaluation.AppEvaluationPopup
import ru.velnevan.app.ui.change_email.ChangeEmailScreen
import ru.velnevan.app.ui.consultation_evaluation.EvaluationPopup
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.main.startedConsultation
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.app.ui.main.settings_old.SettingsMainFragment
import ru.velnevan.app.ui.notifications.NotificationsScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.app.ui.select_language.SelectLanguagePopup
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.review.ReviewLayoutWidget

class SettingsTest : AppTest() {

    /**
     * Reads the newest account on the fake server without taking its lock. The settle loops below
     * poll it until the server's threads have written a change.
     */
    private val account get() = Backend.server.state.accounts.last()
    /**
     * Gives the text for a translation key from the app's cache, the same lookup the screens use,
     * so assertions follow the server's wording.
     */
    private fun tr(key: String) = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

    /** The settings popup, opened from the records tab as a logged-in user. */
    private fun openSettings(): Pair<FragmentActivity, SettingsPopup> {
        // Puts a logged-in session in place before the activity starts, so the app opens at
        // MainScreen instead of the welcome flow.
        loggedIn()
        val activity = startApp()
        val main = activity.top<MainScreen>()
        main.press(R.id.tRecords)
        main.press(R.id.bSettings)
        return activity to activity.top()
    }

    /**
     * Scrolls the popup's list until a row shows [text], from the top again at its end: a reload
     * (the server answers on other threads) may bring the row in above the part scrolled to.
     */
    private fun SettingsPopup.row(text: String): View {
        // The first RecyclerView under lwContent is taken to be the popup's list; any other nested
        // list inside it is ignored.
        val list = requireView().findViewById<View>(R.id.lwContent).views().filterIsInstance<RecyclerView>().first()
        var row: View? = null
        try {
            settle {
                row = list.views().firstOrNull { it is TextView && it.text.toString() == text }
                // Scrolls down 300 px per settle round while the list can still move, then jumps
                // back to position 0, so the search keeps cycling until settle times out. For
                // example, a row that a reload inserts above the current position is found after
                // the jump to the top.
                if (row == null) if (list.canScrollVertically(1)) list.scrollBy(0, 300) else list.scrollToPosition(0)
                row != null
            }
        } catch (e: IllegalStateException) {
            // Turns settle's timeout into a test failure that lists the texts currently bound in
            // the list, to show which rows were present.
            throw AssertionError("No \"$text\" among ${list.views().filterIsInstance<TextView>().map { it.text }.toList()}")
        }
        return row!!
    }

    private fun View.click() {
        var v = this
        // Rows usually put their listener on a container rather than on the TextView, so the walk
        // goes up through the parents to the first view that has one.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun FragmentActivity.started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so two calls in a row give two
        // different starts. Intents started earlier than expected are consumed as well.
        settle { intent = shadowOf(this).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun `the newsletter switch changes the server's state, documents and FAQ open in the browser, contacts offer the partner's phone`() {
        val (activity, popup) = openSettings()
        // The switch sits beside the title, so it is searched for in the title's parent. single()
        // fails if that parent holds no switch or more than one.
        val newsletter = (popup.row(tr("settings.block.other.newsletter.title")).parent as View).views().filterIsInstance<CompoundButton>().single()
        assertFalse(newsletter.isChecked)
        newsletter.performClick()
        // The switch saves through the server on another thread, so the test waits for the account
        // flag instead of reading it once.
        settle { account.newsletter }

        popup.row(tr("settings.block.other.documentation.title")).click()
        // The documentation row must start an intent whose data is the documents tab of the about
        // page.
        assertEquals("https://clinic-app.example/about?tab=documents", activity.started().dataString)
        popup.row(tr("settings.block.other.faq.title")).click()
        assertEquals("https://clinic-app.example/about?tab=faq", activity.started().dataString)

        popup.row(tr("settings.block.feedback.contact.title")).click()
        // The contact row opens an ItemsPopup, and only choosing its support entry should start
        // the dial intent checked below.
        activity.top<ItemsPopup>().press("Служба поддержки")
        val dial = activity.started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertTrue(dial.dataString!!.startsWith("tel:"))
    }

    @Test
    fun `the timezone row sets the server's timezone, and the host row lists HostsManager's current host and stores the choice`() {
        val (activity, popup) = openSettings()
        // The row is found by the region text it shows for the current timezone, and clicking it
        // opens the region list.
        popup.row("Москва (UTC+3)").click()
        activity.top<SelectTimezoneRegionScreen>().press("Новосибирск (UTC+7) +07:00")
        // Waits until the server's account holds timezoneId 3 after the new region is picked.
        settle { account.timezoneId == 3L }
        // The region screen closes back to the settings popup, so the popup is fetched again from
        // the top and the old reference is not reused.
        val again = activity.top<SettingsPopup>()
        again.row("Новосибирск (UTC+7)")

        // The host row shows the server's base URL, which is how the test finds it.
        again.row(Backend.server.baseUrl).click()
        val hosts = activity.top<SelectHostDebugScreen>()
        // The list must show exactly a heading and the one host that HostsManager knows, in that
        // order.
        assertEquals(listOf("Сервер", Backend.server.baseUrl), hosts.texts())
        hosts.press(Backend.server.baseUrl)
        activity.top<SettingsPopup>()
        // Picking the host must store it as HostsManager's current host after the popup is back on
        // top.
        assertEquals(Backend.server.baseUrl, GlobalContext.get().get<HostsManager>().getCurrentHost())
    }

    @Test
    fun `the profile rows open the profile hub, where a malformed e-mail is refused with the server's message and a good one is kept, and about us shows the partner's text`() {
        val (activity, popup) = openSettings()
        (popup.row(tr("settings.block.profile.title")).parent as View).views().filterIsInstance<RecyclerView>().first().views().first { it.hasOnClickListeners() }.performClick()
        val hub = activity.top<SettingsMainFragment>()
        hub.press(R.id.vgEmail)
        val screen = activity.top<ChangeEmailScreen>()
        screen.requireView().findViewById<EditText>(R.id.etEmail).setText("ivan@mail")
        screen.press(R.id.bConfirm)
        // The error is searched for across the activity's whole window, not only within the
        // screen's own views.
        settle { "Wrong e-mail" in activity.window.decorView.texts() }
        // A refused address must leave the account without an email field.
        assertNull(account.fields["email"])

        screen.requireView().findViewById<EditText>(R.id.etEmail).setText("ivan@example.ru")
        screen.press(R.id.bConfirm)
        // A valid address must bring the user back to the hub, which shows the change was accepted
        // before the server field is checked.
        activity.top<SettingsMainFragment>()
        assertEquals("ivan@example.ru", account.fields["email"])

        // The hub reference from before the e-mail screen is still used, since pressing the
        // about-us row needs only its view.
        hub.press(R.id.vgAboutUs)
        val about = activity.top<AboutUsScreen>()
        settle { about.texts().any { "Телемедицинский сервис" in it } }
    }

    @Test
    fun `the home feed's bell shows the server's notifications and marks them read`() {
        loggedIn()
        // The notification is added under the server's lock before the app starts, so the first
        // load of the feed already includes it.
        synchronized(Backend.server.state) { Backend.server.state.notify(account, "Анализы готовы", "Результаты в медкарте") }
        val activity = startApp()
        activity.top<MainScreen>().press(R.id.bNotification)
        val screen = activity.top<NotificationsScreen>()
        settle { "Анализы готовы" in screen.texts() }
        // Opening the screen must mark every notification as read on the server. all is true for
        // an empty list, but the notification added above keeps the list non-empty.
        settle { account.notifications.all { it.get("isRead").asBoolean } }
    }

    @Test
    fun `choosing Russian on the phone screen reloads the server's texts in Russian`() {
        val activity = startApp()
        activity.top<WelcomeScreen>().press(R.id.bLogIn)
        // On the phone screen the current language is shown as a pressable code, which opens the
        // language popup.
        activity.top<LoginPhoneScreen>().press("en")
        activity.top<SelectLanguagePopup>().press("Русский")
        // The choice triggers a reload of the translations, which is polled until the login key
        // has its Russian text.
        settle { tr("welcome.button.login") == "Войти" }
        // The phone screen must then show the new language code.
        settle { "ru" in activity.top<LoginPhoneScreen>().texts() }
    }

    @Test
    fun `a consultation's rating is followed by the app's, and a low one is thanked in the app`() {
        loggedIn()
        // Writing a conclusion for a started consultation is what puts a review card for it into
        // the home feed.
        Backend.server.writeConclusion(startedConsultation(), "Здоров")
        val activity = startApp()
        val feed = activity.top<MainScreen>().requireView()
        var card: View? = null
        settle {
            // The review card lies at the end of the home feed.
            feed.views().filterIsInstance<RecyclerView>().forEach { rv -> rv.adapter?.itemCount?.takeIf { it > 0 }?.let { rv.scrollToPosition(it - 1) } }
            // Only text inside a ReviewLayoutWidget is matched, so the same name shown elsewhere
            // in the feed is not mistaken for the card.
            card = feed.views().filterIsInstance<ReviewLayoutWidget>().flatMap { it.views() }
                .firstOrNull { it is TextView && it.isShown && "Иванова" in it.text }
            card != null
        }
        card!!.click()
        val consultation = activity.top<EvaluationPopup>().requireView()
        settle { consultation.findViewById<View>(R.id.rbConnection).isShown }
        // The ratings are set directly on the bars, without touch events, before the estimate
        // button is pressed.
        consultation.findViewById<BaseRatingBar>(R.id.rbConnection).setRating(4f)
        consultation.findViewById<BaseRatingBar>(R.id.rbDoctor).setRating(5f)
        activity.top<EvaluationPopup>().press(R.id.bEstimate)

        val app = activity.top<AppEvaluationPopup>()
        app.requireView().findViewById<BaseRatingBar>(R.id.rbApp).setRating(2f)
        app.press(R.id.bEstimate)
        // A rating of 2 must lead to the thank-you dialog instead of any other follow-up.
        assertTrue(tr("rate.dialog.title") in activity.top<BasicDialog>().texts())
        // Both rating popups must be gone once the dialog is shown.
        assertTrue(activity.supportFragmentManager.fragments.none { it is AppEvaluationPopup || it is EvaluationPopup })
    }
}
