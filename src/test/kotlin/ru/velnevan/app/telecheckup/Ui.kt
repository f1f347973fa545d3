package ru.velnevan.app.telecheckup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import org.robolectric.RuntimeEnvironment
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.main.MainScreen
import java.time.Duration

/** Runs the main looper with its clock moving on (animations, posted delays) until the condition holds. */
fun settle(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** Waits until the top screen or popup is a T with its view. */
inline fun <reified T : Fragment> FragmentActivity.top(): T {
    try {
        settle { (supportFragmentManager.fragments.lastOrNull() as? T)?.view != null }
    } catch (e: IllegalStateException) {
        throw AssertionError("Expected ${T::class.simpleName}, top is ${supportFragmentManager.fragments.lastOrNull()}")
    }
    return supportFragmentManager.fragments.last() as T
}

fun View.views(): Sequence<View> = sequence {
    yield(this@views)
    if (this@views is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).views())
}

/** The texts shown under the view. */
fun View.texts(): List<String> = views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

fun Fragment.texts(): List<String> = requireView().texts()

/** Waits until the view shows [text], then presses the nearest view holding it that takes clicks. */
fun View.press(text: String) {
    var view: View? = null
    try {
        settle { view = views().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }; view != null }
    } catch (e: IllegalStateException) {
        if (e.message?.startsWith("Condition not met") != true) throw e
        throw AssertionError("No \"$text\" among ${texts()}")
    }
    while (!view!!.hasOnClickListeners() && !(view is CompoundButton && view!!.isClickable) && view !is TabLayout.TabView) view = view!!.parent as View
    view!!.performClick()
}

fun Fragment.press(text: String) = requireView().press(text)

/** Waits until a shown view with the id exists, then presses it. */
fun Fragment.press(id: Int) {
    var view: View? = null
    settle { view = requireView().views().firstOrNull { it.id == id && it.isShown }; view != null }
    view!!.performClick()
}

/**
 * Delivers a deep link to the running app, as a link tapped while it runs arrives (MainActivity is
 * singleTask), once the main screen is up and [ready] holds.
 */
fun AppTest.openLink(link: String, ready: () -> Boolean = { true }): MainActivity {
    val app = launch(MainActivity::class.java)
    app.get().top<MainScreen>()
    settle(condition = ready)
    return app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
}

/** A logged-in user whose start does not ask about the device's timezone (asked once, taken as answered). */
fun loggedIn(): String = Backend.logIn().also {
    RuntimeEnvironment.getApplication().getSharedPreferences("DeviceTimezoneService", Context.MODE_PRIVATE)
        .edit().putBoolean("PARAM_FIRST_TIMEZONE_CONFIRMED", true).commit()
}
