package ru.velnevan.app.analyses

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.awaitThat
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.stubs.server.Account

/**
 * awaitThat with the main looper's clock moving on, so that animated swaps of views (the loaders'
 * fades) and fragment transitions end as they would on a device.
 */
fun awaitUi(timeoutMs: Long = 10_000, condition: () -> Boolean) = awaitThat(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}

/** Test helpers of the analyses and shop tests: finding, tapping and typing into shown views. */
fun View.tree(): Sequence<View> = sequence {
    yield(this@tree)
    if (this@tree is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).tree())
}

/** A shown text view under this view whose text contains [text]. */
fun View.shown(text: String): TextView? =
    tree().filterIsInstance<TextView>().lastOrNull { it.isShown && it.text.toString().contains(text) }

/** The view of the top screen (screens are added over each other, so those below stay shown). */
fun FragmentActivity.top(): View = supportFragmentManager.fragments.last { it.view != null }.requireView()

/** Waits until the top screen shows [text]. */
fun FragmentActivity.awaitText(text: String): TextView {
    runCatching { awaitUi { top().shown(text) != null } }.onFailure {
        val texts = top().tree().filterIsInstance<TextView>().filter { it.isShown }.map { it.text }.toList()
        throw AssertionError("'$text' is not shown; ${supportFragmentManager.fragments.last()} shows $texts")
    }
    return top().shown(text)!!
}

/** Waits until a top snackbar (or anything of the window) shows [text]. */
fun Activity.awaitMessage(text: String) = awaitUi { window.decorView.shown(text) != null }

/** Taps the nearest clickable view that holds the shown [text]. */
fun FragmentActivity.tap(text: String) {
    generateSequence<View>(awaitText(text)) { it.parent as? View }.first { it.isClickable }.performClick()
}

/** Taps the view [id] of the row that shows [text]. */
fun FragmentActivity.tapIn(text: String, id: Int) {
    val row = generateSequence<View>(awaitText(text)) { it.parent as? View }.first { it.findViewById<View>(id)?.isShown == true }
    row.findViewById<View>(id).performClick()
}

/** Types [text] into the shown edit field under the view [id]. */
fun FragmentActivity.type(id: Int, text: String) {
    awaitUi { top().findViewById<View>(id)?.isShown == true }
    top().findViewById<View>(id).tree().filterIsInstance<EditText>().first().setText(text)
}

/** Gives MainActivity a deep link once the main screen has the user's medcards. */
fun MainActivity.openLink(link: String) {
    awaitUi { GlobalContext.get().get<MedcardsManager>().getMedcards().any { it.current } }
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(this, Intent(Intent.ACTION_VIEW, Uri.parse("velnevan://$link")))
}

/** The server's account of [phone]. */
fun account(phone: String): Account = synchronized(Backend.server.state) {
    Backend.server.state.accounts.first { it.phone?.endsWith(phone) == true }
}

/** A text of the server's translations, as the app keeps them. */
fun translation(key: String): String = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

/** Starts the app for a logged-in user and answers yes to the device-timezone question it asks once. */
fun AppTest.startAtMain(): MainActivity = startApp().apply {
    awaitUi { supportFragmentManager.fragments.lastOrNull() is BasicDialog }
    tap(translation("timezone.dialog.button.yes"))
    awaitScreen<MainScreen>()
}
