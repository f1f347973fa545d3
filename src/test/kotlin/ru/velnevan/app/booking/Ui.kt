package ru.velnevan.app.booking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import org.koin.core.context.GlobalContext
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.widgets.appointment_time.SlotWidget
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.stubs.server.Account
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helpers of the booking tests: finding, tapping and typing into shown views. */

/** Runs the main looper with its clock moving on (animations, posted delays) until the condition holds. */
fun settle(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** Waits until the top screen or popup is a T with its view. */
inline fun <reified T : Fragment> FragmentActivity.await(): T {
    settle { supportFragmentManager.fragments.lastOrNull().let { it is T && it.view != null } }
    return supportFragmentManager.fragments.last() as T
}
fun View.tree(): Sequence<View> = sequence {
    yield(this@tree)
    if (this@tree is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).tree())
}

fun View.shown(text: String): TextView? =
    tree().filterIsInstance<TextView>().lastOrNull { it.isShown && it.text.toString().contains(text) }

/** The view of the top screen or popup. */
fun FragmentActivity.top(): View = supportFragmentManager.fragments.last { it.view != null }.requireView()

/** Waits until the top screen shows [text], scrolling its lists down as a user would. */
fun FragmentActivity.awaitText(text: String): TextView {
    try {
        settle {
            top().shown(text) != null || false.also {
                top().tree().filterIsInstance<RecyclerView>().filter { it.isShown && it.canScrollVertically(1) }.forEach { it.scrollBy(0, 300) }
            }
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("No \"$text\" in ${top().tree().filterIsInstance<TextView>().filter { it.isShown }.map { it.text }.toList()}")
    }
    return top().shown(text)!!
}

/** Waits until anything of the window (a top snackbar, say) shows [text]. */
fun Activity.awaitMessage(text: String) = settle { window.decorView.shown(text) != null }

/** Taps the nearest clickable view that holds the shown [text]. */
fun FragmentActivity.tap(text: String) {
    generateSequence<View>(awaitText(text)) { it.parent as? View }.first { it.isClickable }.performClick()
}

/** Waits until the view [id] of the top screen is shown and enabled, then presses it. */
fun FragmentActivity.press(id: Int) {
    settle { top().findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
    top().findViewById<View>(id).performClick()
}

fun FragmentActivity.type(id: Int, text: String) {
    settle { top().findViewById<View>(id)?.isShown == true }
    top().findViewById<View>(id).tree().filterIsInstance<EditText>().first().setText(text)
}

/** Gives MainActivity a deep link once the main screen has the user's medcards. */
fun MainActivity.openLink(link: String) {
    settle { GlobalContext.get().get<MedcardsManager>().getMedcards().any { it.current } }
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(this, Intent(Intent.ACTION_VIEW, Uri.parse("velnevan://$link")))
}

fun account(phone: String): Account = synchronized(Backend.server.state) {
    Backend.server.state.accounts.first { it.phone?.endsWith(phone) == true }
}

/** Starts the app for a logged-in user and answers yes to the device-timezone question it asks once. */
fun AppTest.startAtMain(): MainActivity = startApp().apply {
    settle { supportFragmentManager.fragments.lastOrNull() is BasicDialog }
    tap("Да")
    await<MainScreen>()
}

/** The text the app shows for a translation key. */
fun translation(key: String): String = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

/** From the doctor's calendar: the first free slot of the first day, up to the order screen. */
fun MainActivity.takeFirstSlot(): String {
    await<SelectAppointmentTimeScreen>()
    settle { top().tree().any { it is SlotWidget && it.isShown } }
    val slot = top().tree().filterIsInstance<SlotWidget>().first { it.isShown }
    val time = slot.tree().filterIsInstance<TextView>().first().text.toString()
    slot.performClick()
    press(R.id.bSelectTime)
    await<CreateOrderScreen>()
    return time
}
