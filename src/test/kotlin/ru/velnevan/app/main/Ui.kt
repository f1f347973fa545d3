package ru.velnevan.app.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.Backend
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.stubs.server.long
import ru.velnevan.stubs.server.nextSlot
import java.time.Duration

/** Runs the main looper with its clock moving (posted delays, fades) until the condition holds. */
fun settle(what: () -> Any? = { null }, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met; ${what()}" }
        Thread.sleep(20)
    }
}

fun View.views(): Sequence<View> = sequence {
    yield(this@views)
    if (this@views is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).views())
}

/** The texts shown under this view. */
fun View.texts(): List<String> = views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

/** Whether a text shown under this view contains [text]. */
fun View.shows(text: String) = texts().any { text in it }

/** Waits until [text] is shown under this view, then presses the nearest clickable view holding it. */
fun View.press(text: String) {
    var view: View? = null
    settle({ texts() }) { view = views().firstOrNull { it is TextView && it.isShown && text in it.text.toString() }; view != null }
    generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
}

/** The top screen, once it is a T with its view. */
inline fun <reified T : Fragment> FragmentActivity.reach(): T {
    settle({ supportFragmentManager.fragments }) { (supportFragmentManager.fragments.lastOrNull() as? T)?.view != null }
    return supportFragmentManager.fragments.last() as T
}

private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

/** The view of the shown [page] (a tab or pager page nested in the screens), once it is shown. */
fun FragmentActivity.page(page: Class<out Fragment>): View {
    val find = { supportFragmentManager.all().firstOrNull { page.isInstance(it) && it.view?.isShown == true } }
    settle({ supportFragmentManager.all() }) { find() != null }
    return find()!!.requireView()
}

/** A text as the app shows it: the server's translation, or the app's own fallback. */
fun translation(key: String): String = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

/** The next activity the app started, once it has started one. */
fun Activity.startedActivity(): Intent {
    var intent: Intent? = null
    settle { intent = shadowOf(this).nextStartedActivity; intent != null }
    return intent!!
}

/** A user's main screen, once the first-run question whether the device's timezone is right is answered yes. */
fun FragmentActivity.userMainScreen(): View {
    reach<BasicDialog>().requireView().press(translation("timezone.dialog.button.yes"))
    return reach<MainScreen>().requireView()
}

/**
 * Books the first free slot of doctor 11 (specialization 1, online) for the logged-in user through
 * the app's basket data source, as the booking screens do; the order stays unpaid. Its id.
 */
fun bookConsultation(): Long {
    val slot = synchronized(Backend.server.state) { Backend.server.nextSlot(Backend.server.catalog.find("doctors", 11)!!)!! }
    val basket = GlobalContext.get().get<BasketDataSource>()
    basket.addSlotAndSpecializationToBasket(slot.long("id")!!, 1, 1)
    return basket.createOrderBasketAutoPay().orderId!!
}

/** A paid consultation the doctor has started. */
fun startedConsultation(): Long = bookConsultation().also {
    Backend.server.markOrderPaid(it)
    Backend.server.startConsultation(it)
}
