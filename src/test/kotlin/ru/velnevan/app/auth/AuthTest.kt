/*
 * Robolectric tests drive the app's login paths against the stub server reached through Backend:
 * phone and SMS code, profile fill-in, PIN creation and entry, the guest prompt, logout, choosing
 * a country and the ESIA web view. Each test starts the app and waits for a screen with reach. It
 * then finds views by id inside that fragment and clicks or types into them. Finally it checks
 * both what is shown and the server's state or the UserSession. While waiting, awaitUntil moves
 * the main looper's clock on 100 ms per poll, so posted delays and animations finish. Where a test
 * edits the server's state directly, it locks that state with synchronized first.
 */
package ru.velnevan.app.auth

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.awaitThat
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.dialogs.single_picker.SinglePickerDrumPopup
import ru.velnevan.app.ui.login.code.LoginCodeScreen
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.pin.enter.EnterPinCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.select_country.SelectCountryPopup
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.data.api.UserSession
import ru.velnevan.views.EditTextWithTitleDrView
import java.time.Duration

class AuthTest : AppTest() {

    /**
     * A custom getter, so the UserSession is looked up in Koin on every read and always belongs to
     * the app that is currently started.
     */
    private val session get() = GlobalContext.get().get<UserSession>()

    @Test
    fun `a new user logs in by phone and SMS code, fills the profile, creates a PIN and reaches the main screen`() {
        val activity = startApp()
        activity.reach<WelcomeScreen>().find<View>(R.id.bLogIn).performClick()
        val phone = enterPhone(activity)
        // The code is read from the stub server's record for this phone, so no real SMS is
        // involved.
        activity.reach<LoginCodeScreen>().find<EditText>(R.id.etCode).setText(Backend.server.lastSmsCode(phone))

        val profile = activity.reach<ProfileCheckRegistrationScreen>()
        val next = profile.find<View>(R.id.bNext)
        val rows = profile.find<RecyclerView>(R.id.rvProfileFields)
        // row waits until the RecyclerView has bound a holder at position i, because rows exist
        // only once the looper has run layout, so the !! below holds once the wait passes.
        fun row(i: Int): View {
            awaitUntil { rows.findViewHolderForAdapterPosition(i) != null }
            return rows.findViewHolderForAdapterPosition(i)!!.itemView
        }
        (row(0) as EditTextWithTitleDrView).input.setText("Петров")
        (row(1) as EditTextWithTitleDrView).input.setText("Пётр")
        // Row 2 is not touched. Rows 3 and 4 open the gender picker and the date picker, and each
        // is saved without scrolling, so the rows then show the pickers' starting values: Мужской
        // and today's date.
        row(3).performClick()
        activity.reach<SinglePickerDrumPopup>().find<View>(R.id.bSave).performClick()
        awaitUntil { "Мужской" in texts(row(3)) }
        row(4).performClick()
        activity.reach<DatePickerPopup>().find<View>(R.id.bSave).performClick()
        awaitUntil { LocalDate.now().toString("dd.MM.yyyy") in texts(row(4)) }
        // The agreements are not ticked yet: Next is refused.
        assertFalse(next.isEnabled)
        // Both agreement ticks are needed before Next becomes enabled.
        profile.find<View>(R.id.ivAgreementChecker).performClick()
        profile.find<View>(R.id.ivProcessingChecker).performClick()
        awaitUntil { next.isEnabled }
        next.performClick()

        val pin = activity.reach<CreatePinCodeScreen>()
        // Four taps on key 7 give the PIN 7777, and the next screen expected is MainScreen.
        repeat(4) { pin.find<View>(R.id.bKey7).performClick() }
        activity.reach<MainScreen>()
        assertTrue(session.isAuthorized())
        // The server holds gender as "1" and the birthday in LocalDate.toString form (yyyy-MM-dd),
        // while the screen showed dd.MM.yyyy. Only these four keys are compared, so other fields
        // of the account do not matter.
        val fields = Backend.server.state.accounts.first { it.phone == phone }.fields
        assertEquals(
            mapOf("surname" to "Петров", "name" to "Пётр", "gender" to "1", "birthday" to LocalDate.now().toString()),
            fields.filterKeys { it in setOf("surname", "name", "gender", "birthday") }
        )
    }

    @Test
    fun `a wrong SMS code shows the server's message and stays, and a resent code takes a registered user to PIN creation`() {
        // newPhone gives the number without its country code, so "7" is put in front; enterPhone
        // later drops that first digit again.
        val phone = "7" + Backend.newPhone()
        // The account is registered on the server and then the local session is logged out. The
        // app therefore starts as a guest for a user the server already knows, so the code leads
        // to PIN creation rather than to the profile screen.
        Backend.logIn(phone)
        session.logout(refreshTokenNull = true)
        val activity = startApp()
        activity.reach<WelcomeScreen>().find<View>(R.id.bLogIn).performClick()
        enterPhone(activity, phone)
        val codeScreen = activity.reach<LoginCodeScreen>()
        val first = Backend.server.lastSmsCode(phone)!!
        // Any code other than the real one will do: 0000, or 1111 when 0000 happens to be the real
        // code.
        val wrong = if (first == "0000") "1111" else "0000"
        codeScreen.find<EditText>(R.id.etCode).setText(wrong)
        // The server's message is searched in the whole window, not only in the top fragment.
        awaitUntil { "Wrong code" in texts(activity.window.decorView) }
        assertTrue(activity.top() is LoginCodeScreen)
        assertFalse(session.isAuthorized())

        // After the count-down a new code can be asked for (the first one is dropped to see it come).
        val resend = codeScreen.find<View>(R.id.bResendCode)
        // The resend button appears only after the count-down, so this wait gets 20 s instead of
        // the default 10 s.
        awaitUntil(20_000) { resend.isShown }
        // Removing the recorded code means the next wait can only succeed on the code the resend
        // produces. The removal is done under the state's lock, as other direct edits here are.
        synchronized(Backend.server.state) { Backend.server.state.smsCodes.remove(phone) }
        resend.performClick()
        awaitUntil { Backend.server.lastSmsCode(phone) != null }
        codeScreen.find<EditText>(R.id.etCode).setText(Backend.server.lastSmsCode(phone))
        val pin = activity.reach<CreatePinCodeScreen>()
        repeat(4) { pin.find<View>(R.id.bKey1).performClick() }
        activity.reach<MainScreen>()
        assertTrue(session.isAuthorized())
    }

    @Test
    fun `a PIN set before is asked at start, a wrong one is refused and the right one opens the main screen`() {
        Backend.logIn()
        // The PIN is written straight into the preferences under the key the app reads. commit is
        // synchronous, so the value is stored before startApp and the app opens on
        // EnterPinCodeScreen.
        GlobalContext.get().get<SharedPreferences>().edit().putString("PREF_PIN_CODE", "2580").commit()
        val activity = startApp()
        val pin = activity.reach<EnterPinCodeScreen>()
        // 1111 differs from 2580, so the title switches to auth_pin_wrong and the screen stays.
        repeat(4) { pin.find<View>(R.id.bKey1).performClick() }
        awaitUntil { pin.find<TextView>(R.id.tvTitle).text == activity.getString(R.string.auth_pin_wrong) }
        assertTrue(activity.top() is EnterPinCodeScreen)
        // Keys 2, 5, 8 and 0 in this order enter the stored 2580.
        listOf(R.id.bKey2, R.id.bKey5, R.id.bKey8, R.id.bKey0).forEach { pin.find<View>(it).performClick() }
        activity.reach<MainScreen>()
    }

    @Test
    fun `a guest's records tab asks to log in and its button opens the phone screen`() {
        val activity = startApp()
        activity.reach<WelcomeScreen>().find<View>(R.id.bGuest).performClick()
        activity.reach<MainScreen>().find<View>(R.id.tRecords).performClick()
        lateinit var prompt: AuthorizationSuggestWrapperFragment
        // The prompt is a child fragment of MainScreen. Only a resumed one counts, and the lambda
        // stores it in prompt for the checks below.
        awaitUntil {
            activity.reach<MainScreen>().childFragmentManager.fragments
                .filterIsInstance<AuthorizationSuggestWrapperFragment>().firstOrNull { it.isResumed }
                ?.also { prompt = it } != null
        }
        // The expected text comes from the server's catalogue rather than from the app.
        assertTrue(textOf("authorize.suggest.my.order.text") in texts(prompt.requireView()))
        prompt.find<View>(R.id.bLogIn).performClick()
        activity.reach<LoginPhoneScreen>()
    }

    @Test
    fun `log out from the settings popup returns to the welcome screen as a guest`() {
        Backend.logIn()
        // launch is used instead of startApp so that the controller is kept for the recreate call
        // below.
        val app = launch(MainActivity::class.java)
        var activity = app.get()
        activity.reach<MainScreen>().find<View>(R.id.tRecords).performClick()
        // The settings button is looked up in the whole window, not in a fragment's view.
        awaitUntil { activity.window.decorView.findViewById<View>(R.id.bSettings)?.isShown == true }
        activity.window.decorView.findViewById<View>(R.id.bSettings).performClick()
        // tapLogout reads activity each time it runs, so after recreate it acts on the new
        // activity. Logout is the list's last item, so the list is scrolled to its end to get that
        // row bound before looking for it.
        fun tapLogout() {
            val list = activity.reach<SettingsPopup>().find<ViewGroup>(R.id.lwContent)
            val rv = list.findViewById<RecyclerView>(R.id.items)
            awaitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            awaitUntil { rv.findViewById<View>(R.id.tvLogout) != null }
            rv.findViewById<View>(R.id.tvLogout).performClick()
        }
        tapLogout()
        activity.reach<BasicDialog>()
        // Recreated by the system (here on rotation), the dialog has lost its buttons: it closes.
        app.recreate()
        // After recreate the controller holds a new activity, and the old reference would point at
        // a destroyed one.
        activity = app.get()
        // This checks that the recreated dialog has closed itself before logout is tapped again.
        awaitUntil { activity.supportFragmentManager.fragments.none { it is BasicDialog } }
        tapLogout()
        val dialog = activity.reach<BasicDialog>()
        clickText(dialog.requireView(), textOf("leave.profile.yes"))
        activity.reach<WelcomeScreen>(timeoutMs = 15_000)
        assertFalse(session.isAuthorized())
    }

    @Test
    fun `a country chosen on the phone screen gives the number its code and mask`() {
        val activity = startApp()
        activity.reach<WelcomeScreen>().find<View>(R.id.bLogIn).performClick()
        activity.reach<LoginPhoneScreen>().find<View>(R.id.tvCountry).performClick()
        val countries = activity.reach<SelectCountryPopup>().requireView()
        // "+375" appearing shows that the country list has loaded.
        awaitUntil { "+375" in texts(countries) }
        // clickText needs the full text to match exactly, unlike the contains used elsewhere.
        clickText(countries, "Беларусь")
        val screen = activity.reach<LoginPhoneScreen>()
        awaitUntil { "Беларусь" in texts(screen.requireView()) }
        // A Belarus number here is 375 followed by nine digits. If newPhone gave "9161234567",
        // takeLast(9) keeps "161234567" and phone becomes "375161234567". drop(3) then types only
        // the part after the code.
        val phone = "375" + Backend.newPhone().takeLast(9)
        screen.find<EditText>(R.id.etPhone).setText(phone.drop(3))
        awaitUntil { screen.find<View>(R.id.bNext).isEnabled }
        screen.find<View>(R.id.bNext).performClick()
        activity.reach<LoginCodeScreen>()
        // The code is recorded under the number with 375 in front, so the chosen country's code
        // reached the server.
        assertTrue(Backend.server.lastSmsCode(phone) != null)
    }

    @Test
    fun `the ESIA button on the phone screen opens the server's sign-in page in a web view`() {
        val activity = startApp()
        activity.reach<WelcomeScreen>().find<View>(R.id.bLogIn).performClick()
        activity.reach<LoginPhoneScreen>().find<View>(R.id.bLogInEsia).performClick()
        val web = activity.reach<EsiaRegistrationScreen>().find<WebView>(R.id.wvEsia)
        // The expected URL is the catalogue's "esia" entry. lastLoadedUrl from the shadow is what
        // the WebView was asked to load.
        val url = Backend.server.catalog.obj("esia")["url"].asString
        awaitUntil { shadowOf(web).lastLoadedUrl == url }
        assertTrue(web.isShown)
    }

    /**
     * Checks that Next is disabled while the field is empty, then types the phone without its
     * first digit, the one-digit country code. Once Next enables it is pressed, and the full phone
     * is returned for server lookups.
     */
    private fun enterPhone(activity: FragmentActivity, phone: String = "7" + Backend.newPhone()): String {
        val screen = activity.reach<LoginPhoneScreen>()
        val next = screen.find<View>(R.id.bNext)
        assertFalse(next.isEnabled)
        screen.find<EditText>(R.id.etPhone).setText(phone.drop(1))
        awaitUntil { next.isEnabled }
        next.performClick()
        return phone
    }

    /** The server's text for [key] in the app's language (the first language's when it has none). */
    private fun textOf(key: String) = Backend.server.catalog.obj("translations").let {
        (it.getAsJsonObject(session.getSelectedLanguage())?.get(key) ?: it.getAsJsonObject("ru")[key]).asString
    }

    /**
     * The fragment must already have its view, which reach ensures. The view's type comes from the
     * call, as in find<EditText>.
     */
    private fun <V : View> Fragment.find(id: Int): V = requireView().findViewById(id)

    /**
     * Walks the tree depth-first and collects the text of every TextView, shown or not. EditText
     * fields are included because EditText extends TextView.
     */
    private fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickText(root: View, text: String) {
        // Returns the first TextView, depth-first, whose text equals text exactly. The !! below
        // fails the test when none does.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view: View? = find(root)!!
        // Climbs from that text to the nearest ancestor with a click listener and clicks it.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** Like awaitThat, but lets the main looper's clock run on (keyboard delays, animations). */
    private fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = awaitThat(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * Only fragments of classes in the app's package count, so fragments that libraries add never
     * become top or get reached.
     */
    private fun FragmentActivity.screens() =
        supportFragmentManager.fragments.filter { it.javaClass.name.startsWith("ru.velnevan") }

    /** The top screen: the last fragment of the app (libraries add their own). */
    private fun FragmentActivity.top(): Fragment? = screens().lastOrNull()

    /** Waits until a T is shown with only dialogs (the start's time-zone question, say) above it. */
    private inline fun <reified T : Fragment> FragmentActivity.reach(timeoutMs: Long = 10_000): T {
        // Takes the last app fragment of type T that has a view, and accepts it only if every app
        // fragment after it is a DialogFragment. For example, [MainScreen, BasicDialog] reaches
        // MainScreen, but [MainScreen, LoginPhoneScreen] does not.
        val found = { screens().let { s ->
            val i = s.indexOfLast { it is T && it.view != null }
            if (i >= 0 && s.drop(i + 1).all { it is DialogFragment }) s[i] as T else null
        } }
        // On timeout, the failure names the current screens instead of giving a bare timeout.
        runCatching { awaitUntil(timeoutMs) { found() != null } }
            .onFailure { error("Expected ${T::class.simpleName}, screens are ${screens()}") }
        // found is run again after the wait because the lambda keeps no result.
        return found()!!
    }
}
