/*
 * Drives behaviour that the system or the app's startup sets off: push tokens and messages, the
 * update check, the device time zone, deep links, calendar export after booking, and VPN
 * detection. Each test logs in through Backend and starts MainActivity, then either calls system
 * entry points directly or changes global state and waits with awaitThat until dialogs or screens
 * respond. Global changes, such as the server's released app version and the default TimeZone, are
 * undone in finally blocks so they do not carry over to later tests. The private helpers at the
 * end collect TextViews from open dialog windows and click the nearest parent that has a click
 * listener.
 */
package ru.velnevan.app.system

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import java.time.LocalTime
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.android.services.AppFirebaseMessagingService
import ru.velnevan.app.android.workers.FirebaseWorker
import ru.velnevan.app.R
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.booking.account
import ru.velnevan.app.booking.await
import ru.velnevan.app.booking.awaitText
import ru.velnevan.app.booking.openLink
import ru.velnevan.app.booking.press
import ru.velnevan.app.booking.settle
import ru.velnevan.app.booking.startAtMain
import ru.velnevan.app.booking.takeFirstSlot
import ru.velnevan.app.booking.tap
import ru.velnevan.app.awaitThat
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.order_success.OrderSuccessPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.stubs.server.slotById

/** Push messages, the update check and the device's time zone, as the system and the app start them. */
class SystemTest : AppTest() {

    /**
     * Gives the text for a translation key from the app's cache, so dialog texts are compared as
     * the app shows them.
     */
    private fun text(key: String) = GlobalContext.get().get<TranslationInteractor>().findTranslationInCache(key)

    @Test
    fun `a new push token is kept and sent to the server by the queued worker, and a message without data is shown as a notification`() {
        val phone = Backend.logIn()
        startApp().awaitScreen<MainScreen>()
        // What the libraries' startup provider does on a device: Robolectric does not run it. It
        // gives the application no process name, so the default process is named here for
        // WorkManager to run the work in this one.
        val context = RuntimeEnvironment.getApplication()
        // getInstance fails while WorkManager is not yet initialized, and initialize fails if it
        // is called a second time, so it is only run when the first call fails.
        if (runCatching { WorkManager.getInstance(context) }.isFailure) {
            WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(context.packageName).build())
        }
        // Creates the messaging service through Robolectric, so its lifecycle is set up and its
        // hooks can be called directly the way the system would call them.
        val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)

        service.onNewToken("push-token-1")
        assertEquals("push-token-1", GlobalContext.get().get<UserSession>().getPushToken())
        // The token must be queued as work under this unique name, and the FirebaseWorker class
        // name must appear among the work's tags.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ru.velnevan.doc").get()
        assertTrue(work.any { FirebaseWorker::class.java.name in it.tags })
        val account = Backend.server.state.accounts.last { it.phone == phone }
        // The worker sends the token on another thread, so the test polls the server's map under
        // its lock for the key built from the account id.
        awaitThat { synchronized(Backend.server.state) { Backend.server.state.pushTokens["push:${account.id}"] } != null }

        // The bundle holds only notification keys, with no data keys, so the service treats it as
        // a message to be shown.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Title")
            putString("gcm.n.body", "Body of $phone")
        }))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the notification the service posted and checks that its body text carries the
        // phone number.
        val notification = shadowOf(manager).getNotification(15130)
        assertEquals("Body of $phone", notification.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun `a newer app version on the server asks for an update`() {
        Backend.logIn()
        Backend.server.releaseAppVersion("9.0.0")
        try {
            val activity = startApp()
            activity.awaitScreen<MainScreen>()
            // Waits until an open dialog shows the translated update text.
            awaitThat { activity.dialogTexts().contains(text("dialog.update")) }
        } finally {
            // Puts the server's released version back even if the wait fails, so the change does
            // not stay on Backend.server after this test.
            Backend.server.releaseAppVersion("3.0.4")
        }
    }

    @Test
    fun `the time zone is confirmed at the first start and asked again when the device's zone changes`() {
        Backend.logIn()
        var activity = startApp()
        activity.awaitScreen<MainScreen>()
        awaitThat { activity.dialogTexts().contains(text("timezone.dialog.initial.message")) }
        // Answering no to the first-start question must lead to the region list.
        activity.clickDialogButton(text("timezone.dialog.button.no"))
        activity.awaitScreen<SelectTimezoneRegionScreen>()

        // The next start keeps the device's zone as the one to compare with.
        startApp().awaitScreen<MainScreen>()
        val zone = TimeZone.getDefault()
        // Switches to a zone that is sure to differ from the current default: Tokyo, or Moscow
        // when the default already is Tokyo.
        TimeZone.setDefault(TimeZone.getTimeZone(if (zone.id == "Asia/Tokyo") "Europe/Moscow" else "Asia/Tokyo"))
        try {
            activity = startApp()
            activity.awaitScreen<MainScreen>()
            // Starting again with the changed zone must raise the change dialog, not the
            // first-start one.
            awaitThat { activity.dialogTexts().contains(text("timezone.dialog.text")) }
            activity.clickDialogButton(text("timezone.dialog.button.yes"))
            activity.awaitScreen<SelectTimezoneRegionScreen>()
        } finally {
            // Restores the JVM's default zone, which every later test would otherwise inherit.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun `deep links open their screens`() {
        Backend.logIn()
        val controller = launch(MainActivity::class.java)
        val activity = controller.get()
        activity.awaitScreen<MainScreen>()
        // Passes each link to the running activity as a new ACTION_VIEW intent, the way the system
        // delivers an intent to an activity that is already open.
        fun open(link: String) = controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        open("dr://tel?phone=88005550101")
        // A tel link must start a dial intent instead of opening a screen.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        open("dr://post?mail=support@mail.example")
        assertEquals("mailto", shadowOf(activity).nextStartedActivity.data?.scheme)
        val deepLinks = mapOf(
            "dr://specializations" to "AllSpecializationsScreen",
            "dr://laboratory" to "GroupsAnalyzesScreen",
            "dr://symptom-checker" to "QuestionnaireScreen",
            "dr://onboarding" to "OnBoardingScreen",
        )
        for ((link, screen) in deepLinks) {
            // These links arrive in the extras form of a push action, and each one is checked by
            // the class name of the top fragment that is not a dialog.
            controller.newIntent(Intent().putExtra("action", "openDeepLink").putExtra("deepLink", link))
            awaitThat { activity.supportFragmentManager.fragments.lastOrNull { it !is DialogFragment }?.javaClass?.simpleName == screen }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun `a visit added to the calendar from the booking's success popup ends when its slot ends`() {
        val phone = Backend.logIn()
        Backend.server.bindBankCard(phone, "4111111111111111")
        val activity = startAtMain()
        activity.openLink("doctor?id=11&receptionId=1&specialisationId=1&ageGroup=2")
        activity.await<DoctorScreen>()
        activity.tap("Онлайн-консультация")
        // Books the first free slot, and the bound card then shows masked with its last four
        // digits.
        activity.takeFirstSlot()
        activity.awaitText("••••1111")
        activity.press(R.id.ivChecker)
        activity.press(R.id.bCreateOrder)
        activity.await<OrderSuccessPopup>()
        // Calendar permissions are granted before the add button is pressed, so adding the visit
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        activity.press(R.id.bAdd)

        var event: Intent? = null
        // Takes started intents one by one until an insert intent appears. Any other intents
        // started before it are consumed and dropped.
        settle { event = shadowOf(activity).nextStartedActivity; event?.action == Intent.ACTION_INSERT }
        // The booked slot is found through the account's single order and its slotId, read under
        // the server's lock.
        val slot = synchronized(Backend.server.state) {
            val order = Backend.server.state.orders.values.single { it.account === account(phone) }
            Backend.server.slotById(order.json.get("slotId").asLong).second
        }
        // The expected length is computed from the slot's start and end times. For example, 10:00
        // to 10:30 gives 1,800,000 ms, and the event's end minus its begin must be within 1,000 ms
        // of that.
        val length = Duration.between(LocalTime.parse(slot.get("slotTimeFrom").asString), LocalTime.parse(slot.get("slotTimeTo").asString))
        val begin = event!!.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
        // Each time is read from its own Calendar.getInstance(), whose milliseconds stay.
        assertEquals(length.toMillis().toDouble(), (event!!.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin).toDouble(), 1_000.0)
    }

    @Test
    fun `a VPN connection shows the error screen with the VPN texts`() {
        Backend.logIn()
        val activity = startApp()
        activity.awaitScreen<MainScreen>()
        // What the system does when a VPN comes up: it calls back the app's network requests.
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // Calls every registered network callback with a fake network, which the app must treat as
        // a VPN coming up.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(42)) }
        val screen = activity.awaitScreen<ErrorScreen>()
        assertEquals(text("vpn.title"), screen.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}

/**
 * Collects every TextView under the view, including hidden ones. Views that are neither TextViews
 * nor groups add nothing.
 */
private fun View.texts(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Only dialog fragments whose dialog has a window are included, so dialogs not yet created add no
 * views.
 */
private fun FragmentActivity.dialogs() =
    supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

private fun FragmentActivity.dialogTexts() = dialogs().flatMap { it.texts() }.map { it.text.toString() }

private fun FragmentActivity.clickDialogButton(text: String) {
    // Takes the first TextView in any open dialog whose text matches exactly.
    val button = dialogs().flatMap { it.texts() }.firstOrNull { it.text.toString() == text }
    assertNotNull("No dialog button $text", button)
    var view: View? = button
    // Climbs to the nearest parent with a click listener and stops at a parent that is not a View.
    // If none is found, the TextView itself is clicked.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    (view ?: button!!).performClick()
}
