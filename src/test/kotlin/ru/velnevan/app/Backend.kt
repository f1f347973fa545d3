package ru.velnevan.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.koin.KoinModules
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.app.AppDataSource
import ru.velnevan.data.api.network.api.phone.PhoneDataSource
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.stubs.server.StubServer

/**
 * The backend replacement, started once for all tests, and the app's host setting pointed at it
 * (the same preference the host screen writes), before anything builds the Retrofit client.
 */
object Backend {
    val server: StubServer by lazy { StubServer().start() }
    private var phones = 9_160_000_000L

    fun pointAppAtServer() {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("HostsRepository", Context.MODE_PRIVATE)
            .edit().putString("PREF_CURRENT_HOST", server.baseUrl).commit()
    }

    /** A new phone number for each call, so that every test has a user of its own. */
    fun newPhone(): String = (++phones).toString()

    /**
     * A registered user, logged in through the app's own data sources and left in the session as
     * the log-in and registration screens leave it.
     */
    fun logIn(phone: String = newPhone()): String {
        val koin = GlobalContext.get()
        val session = koin.get<UserSession>()
        koin.get<AppDataSource>().authorizeApplication()
        val phoneDataSource = koin.get<PhoneDataSource>()
        phoneDataSource.sendPhone(phone, true)
        val auth = phoneDataSource.sendCode(phone, server.lastSmsCode(phone)!!, false)
        session.saveAuthorizationData(auth.accessToken!!, auth.refreshToken!!, false)
        koin.get<UserDataSource>().saveUpdates(
            mapOf("surname" to "Иванов", "name" to "Иван", "gender" to "1", "birthday" to "1990-05-20")
        )
        session.saveUserRegistered(true)
        session.saveUserAuthorized()
        return phone
    }
}

/**
 * A test of the app as it runs: the backend replacement is set before each test; after it, the
 * activities that it started are closed and Koin, which App starts for each test's application, is
 * stopped.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Koin is started again as App starts it once the host is set: work left over from the previous
     * test may have built this application's Retrofit client with the default host in between.
     */
    @Before
    fun pointAppAtBackend() {
        Backend.pointAppAtServer()
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(KoinModules.all)
        }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * Each activity is closed as the system closes it (paused, stopped, destroyed), so that its
     * screens stop observing and its view models are cleared: what their calls answer later lands
     * nowhere, in place of the next test's application.
     */
    @After
    fun stopApp() {
        launched.forEach { it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
    }

    /** Starts an activity as the system does, to be closed with the test. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }

    /** Starts MainActivity as the launcher does. */
    fun startApp(): MainActivity = launch(MainActivity::class.java).get()
}

/**
 * Runs the main looper, and its clock, until the top screen (dialogs and fragments without a view
 * aside) is a T (the server answers on other threads; screens are shown after a delay).
 */
inline fun <reified T : Fragment> FragmentActivity.awaitScreen(timeoutMs: Long = 10_000): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val top = supportFragmentManager.fragments.lastOrNull { it !is DialogFragment && it.view != null }
        if (top is T && top.view != null) return top
        check(System.currentTimeMillis() < end) { "Expected ${T::class.simpleName}, top screen is $top" }
        Thread.sleep(20)
    }
}

/** Runs the main looper, and its clock, until the condition holds. */
fun awaitThat(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
