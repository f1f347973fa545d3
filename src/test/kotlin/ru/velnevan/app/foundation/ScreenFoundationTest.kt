package ru.velnevan.app.foundation

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.settings.ScreenState
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.app.ui.main.settings.SettingsViewModel
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor

/** The server's text under [key], as the app has cached it. */
fun text(key: String) = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

/** Runs the main looper, its clock moving on (animations, sheet settling), until the condition holds. */
fun awaitUi(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** The top screen of the screen container once it is a T with its view, the clock moving on (a sheet opens after 300 ms). */
inline fun <reified T : Fragment> FragmentActivity.awaitTop(): T {
    awaitUi { (supportFragmentManager.findFragmentById(R.id.vgScreenContainer) as? T)?.view != null }
    return supportFragmentManager.findFragmentById(R.id.vgScreenContainer) as T
}

fun View.texts(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun View.hasText(text: String) = texts().any { it.isShown && it.text.toString() == text }

/** Taps the row that shows [text]: the nearest view up from it that listens to clicks. */
fun View.tap(text: String) {
    var view: View? = texts().first { it.isShown && it.text.toString() == text }
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

/** The device-timezone question a signed-in start asks once, taken as answered. */
fun timezoneConfirmed() = RuntimeEnvironment.getApplication()
    .getSharedPreferences("DeviceTimezoneService", Context.MODE_PRIVATE)
    .edit().putBoolean("PARAM_FIRST_TIMEZONE_CONFIRMED", true).commit()

/** The settings popup, as the records tab's settings button opens it. */
fun FragmentActivity.openSettings(): SettingsPopup {
    val main = awaitScreen<MainScreen>()
    main.requireView().findViewById<View>(R.id.tRecords).performClick()
    awaitUi { main.requireView().findViewById<View>(R.id.bSettings)?.isShown == true }
    main.requireView().findViewById<View>(R.id.bSettings).performClick()
    return awaitTop()
}

class ScreenFoundationTest : AppTest() {

    @Test
    fun `the support phones menu shows its items and hands back the picked one`() {
        val activity = startApp()
        activity.awaitScreen<WelcomeScreen>().requireView().findViewById<View>(R.id.bLogIn).performClick()
        val phoneScreen = activity.awaitScreen<LoginPhoneScreen>()
        phoneScreen.requireView().findViewById<View>(R.id.bPhone).performClick()
        var popup = activity.awaitTop<ItemsPopup>().requireView()
        awaitUi { popup.hasText("Служба поддержки") }
        listOf(text("support.contact"), text("support.cancel")).forEach { assertTrue(it, popup.hasText(it)) }

        popup.tap("Служба поддержки")
        activity.awaitScreen<LoginPhoneScreen>()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:8 800 000-00-00", dial.data.toString())

        // The cancel row closes the menu and dials nothing.
        phoneScreen.requireView().findViewById<View>(R.id.bPhone).performClick()
        popup = activity.awaitTop<ItemsPopup>().requireView()
        awaitUi { popup.hasText(text("support.cancel")) }
        popup.tap(text("support.cancel"))
        activity.awaitScreen<LoginPhoneScreen>()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `a bottom sheet closes the top screen when swiped away or on back`() {
        Backend.logIn()
        timezoneConfirmed()
        val activity = startApp()

        val first = activity.openSettings()
        val behavior = BottomSheetBehavior.from(first.requireView().findViewById<View>(ru.velnevan.base.R.id.vgContentContainer))
        val content = ViewModelProvider(first)[SettingsViewModel::class.java].screenState as MutableLiveData
        awaitUi { behavior.state == BottomSheetBehavior.STATE_COLLAPSED && content.value is ScreenState.Content }
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Content that comes while the sheet goes away (here its own, again) does not bring it back.
        content.value = content.value
        awaitUi { activity.supportFragmentManager.fragments.none { it is SettingsPopup } }
        activity.awaitScreen<MainScreen>()

        val popup = activity.openSettings()
        awaitUi { BottomSheetBehavior.from(popup.requireView().findViewById<View>(ru.velnevan.base.R.id.vgContentContainer)).state == BottomSheetBehavior.STATE_COLLAPSED }
        activity.onBackPressedDispatcher.onBackPressed()
        awaitUi { !popup.isAdded }
        activity.awaitScreen<MainScreen>()
    }
}
