package ru.velnevan.app.medcards

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.records.medcard.MedcardFragment
import java.io.File
import java.time.Duration

/**
 * Runs the main looper with its clock moving on (posted delays, sheet and fade animations) until
 * the condition holds.
 */
fun settle(timeoutMs: Long = 10_000, what: () -> Any? = { null }, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms; ${what()}" }
        Thread.sleep(20)
    }
}

/** Waits until the top screen (or popup) is a T with its view. */
inline fun <reified T : Fragment> FragmentActivity.top(): T {
    var found: T? = null
    try {
        settle { found = supportFragmentManager.fragments.lastOrNull() as? T; found?.view != null }
    } catch (e: IllegalStateException) {
        val top = supportFragmentManager.fragments.lastOrNull()
        throw AssertionError("Expected ${T::class.simpleName}, top is $top ${top?.view?.let { top.texts() }}")
    }
    return found!!
}

fun View.views(): Sequence<View> = sequence {
    yield(this@views)
    if (this@views is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).views())
}

/** The texts the fragment shows. */
fun Fragment.texts(): List<String> =
    requireView().views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

/** Waits until the fragment shows [text], then presses the nearest clickable view holding it. */
fun Fragment.press(text: String) {
    var view: View? = null
    settle(what = { "no \"$text\" in ${texts()}" }) {
        view = requireView().views().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }; view != null
    }
    while (!view!!.isClickable) view = view!!.parent as View
    view!!.performClick()
}

/** Waits until a shown view with the id exists, then presses it. */
fun Fragment.press(id: Int) {
    var view: View? = null
    settle { view = requireView().views().firstOrNull { it.id == id && it.isShown }; view != null }
    view!!.performClick()
}

/** Starts the app for a logged-in user, answering yes to the device-timezone question it asks once. */
fun AppTest.startAtMain(): MainActivity = launchAtMain().get()

/** As startAtMain, giving the activity's controller, to recreate it as the system does on rotation. */
fun AppTest.launchAtMain(): ActivityController<MainActivity> = launch(MainActivity::class.java).apply {
    get().top<BasicDialog>().press("Да")
    get().top<MainScreen>()
}

/** From MainScreen: the records tab, then its medcard page. */
fun FragmentActivity.openMedcardPage(): MedcardFragment {
    val main = top<MainScreen>()
    main.press(R.id.tRecords)
    settle { main.requireView().findViewById<TabLayout>(R.id.tabLayout)?.isShown == true }
    main.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
    var page: MedcardFragment? = null
    settle {
        page = main.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<MedcardFragment>().firstOrNull()
        page?.view?.isShown == true && page!!.requireView().findViewById<View>(R.id.vgContent).isShown
    }
    return page!!
}

/** Answers the gallery pick the app started with a PNG of the test's own. */
fun Activity.answerGalleryPick(name: String = "photo.png", bytes: ByteArray = android.util.Base64.decode(PNG, 0)): File {
    val png = File(cacheDir, name).apply { writeBytes(bytes) }
    val shadow = shadowOf(this)
    var started: Intent? = null
    settle { started = shadow.nextStartedActivityForResult?.intent; started != null }
    check(started!!.action == Intent.ACTION_GET_CONTENT && started!!.type == "image/*") { "Not a gallery pick: $started" }
    shadow.receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    return png
}

private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="

/** The app's text for a translation key, as the screens look it up. */
fun text(key: String): String =
    org.koin.core.context.GlobalContext.get().get<ru.velnevan.domain.interactor.translation.TranslationInteractor>()
        .findTranslationInCache(key)

/** The test user's account on the server. */
fun account(phone: String) = synchronized(Backend.server.state) { Backend.server.state.accounts.first { it.phone == phone } }
