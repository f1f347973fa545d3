/*
 * Implements the session on SharedPreferences: every flag and token is a string or boolean under a
 * key from the companion object, written through editSharedPrefs and read back with a fixed
 * default. Chat state and support contacts live only in memory. logout removes most keys and
 * renews the Firebase push token when Firebase is available. Unless told otherwise, it then
 * signals logged-out listeners one second later from a timer, through sessionScope.
 */
package ru.velnevan.data.api

import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial
import ru.velnevan.utils.editSharedPrefs

class UserSessionImpl(
    private val flavorsProvider: FlavorsProvider,
    private val sharedPreferences: SharedPreferences,
) : UserSession {
    /**
     * Runs the delayed logout emission off the timer thread; SupervisorJob keeps one failed launch
     * from cancelling the scope for later ones.
     */
    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Kept only in memory, so it starts false on each new instance, and logout resets it to the
     * same value.
     */
    override var chatOpen: Boolean = CHAT_OPEN

    /**
     * These flows have no replay and no buffer: emit suspends until every current subscriber has
     * taken the value, and with no subscribers the value is dropped, so listeners must already be
     * collecting when an event fires.
     */
    override val onUserLoggedMutableSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val onUserLoggedOutMutableSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val onLanguageChanged: MutableSharedFlow<Unit> = MutableSharedFlow()

    /**
     * Backing lists for the support properties below; their getters hand out these same mutable
     * lists, so a reference read earlier reflects later assignments.
     */
    private val supportEmailsList = mutableListOf<SupportMail>()
    private val supportPhonesList = mutableListOf<SupportPhone>()
    private val supportSocialList = mutableListOf<SupportSocial>()

    override var supportEmails: List<SupportMail>
        get() = supportEmailsList
        set(value) {
            // The setter copies the incoming items rather than keeping the caller's list.
            supportEmailsList.clear()
            supportEmailsList.addAll(value)
        }

    override var supportPhones: List<SupportPhone>
        get() = supportPhonesList
        set(value) {
            supportPhonesList.clear()
            supportPhonesList.addAll(value)
        }

    override var supportSocials: List<SupportSocial>
        get() = supportSocialList
        set(value) {
            supportSocialList.clear()
            supportSocialList.addAll(value)
        }

    override fun saveAuthorizationData(token: String, refreshToken: String, isAnonym: Boolean?) {
        sharedPreferences.editSharedPrefs {
            putString(ARG_TOKEN_USER, token)
            putString(ARG_REFRESH_TOKEN, refreshToken)
            // With isAnonym = null the stored anonymous flag is untouched; for example, refreshing
            // tokens of an anonymous user keeps isAnonymAuthorized() true.
            isAnonym?.let {
                putBoolean(ARG_IS_AUTHORIZATION_ANONYMOUS, isAnonym)
            }
        }
    }

    override fun saveUserRegistered(value: Boolean) {
        sharedPreferences.editSharedPrefs {
            putBoolean(ARG_REGISTRATION_COMPLETE, value)
        }
    }

    override fun isUserRegistered(): Boolean =
        sharedPreferences.getBoolean(ARG_REGISTRATION_COMPLETE, false)

    override fun saveUserAuthorized() {
        sharedPreferences.editSharedPrefs {
            putBoolean(ARG_AUTHORIZATION_COMPLETE, true)
        }
    }

    /**
     * True only when a refresh token is stored and both the registration and authorization flags
     * are set; the access token is not checked, so this can stay true after deleteUserToken.
     */
    override fun isAuthorized(): Boolean =
        sharedPreferences.getString(ARG_REFRESH_TOKEN, null) != null &&
                sharedPreferences.getBoolean(ARG_REGISTRATION_COMPLETE, false) &&
                sharedPreferences.getBoolean(ARG_AUTHORIZATION_COMPLETE, false)

    override fun isAnonymAuthorized(): Boolean =
        sharedPreferences.getBoolean(ARG_IS_AUTHORIZATION_ANONYMOUS, false)

    override fun getUserToken(): String? = sharedPreferences.getString(ARG_TOKEN_USER, null)

    override fun getRefreshUserToken(): String? =
        sharedPreferences.getString(ARG_REFRESH_TOKEN, null)

    /**
     * Drops only the access token; the refresh token and all flags stay, unlike in logout.
     */
    override fun deleteUserToken() = sharedPreferences.editSharedPrefs {
        remove(ARG_TOKEN_USER)
    }

    override fun setTokenApp(token: String) {
        sharedPreferences.editSharedPrefs {
            putString(ARG_TOKEN_APP, token)
        }
    }

    override fun getTokenApp(): String? = sharedPreferences.getString(ARG_TOKEN_APP, null)

    override fun deleteTokenApp() {
        sharedPreferences.editSharedPrefs {
            remove(ARG_TOKEN_APP)
        }
    }

    override fun markOnBoardingAsWatched() {
        sharedPreferences.editSharedPrefs {
            putBoolean(ARG_ON_BOARDING_WATCHED, true)
        }
    }

    override fun isOnBoardingWatched(): Boolean =
        sharedPreferences.getBoolean(ARG_ON_BOARDING_WATCHED, false)

    // The build flavor is "doc"; only the AZER flavor defaults to Azerbaijani
    override fun getSelectedLanguage(): String = sharedPreferences.getString(
        ARG_LANGUAGE,
        if ("doc" == FlavorConfig.AZER.value) "az" else null
    ) ?: Locale.getDefault().language

    /**
     * Stores the code as given, which getSelectedLanguage then returns ahead of any default;
     * nothing is emitted on onLanguageChanged here.
     */
    override fun changeSelectedLanguage(code: String) {
        sharedPreferences.editSharedPrefs {
            putString(ARG_LANGUAGE, code)
        }
    }

    override fun setPushToken(token: String) {
        sharedPreferences.editSharedPrefs {
            putString(ARG_PUSH_TOKEN, token)
        }
    }

    override fun getPushToken(): String? = sharedPreferences.getString(ARG_PUSH_TOKEN, null)

    override fun isChatAvailable(): Boolean = sharedPreferences.getBoolean(ARG_CHAT_AVAILABLE, false)

    override fun setChatAvailable(value: Boolean) {
        sharedPreferences.editSharedPrefs {
            putBoolean(ARG_CHAT_AVAILABLE, value)
        }
    }

    override fun markOnCalendarAsWatched(value: Boolean) {
        sharedPreferences.editSharedPrefs {
            putBoolean(ARG_NO_LONGER, value)
        }
    }

    /**
     * Defaults to true, so with nothing stored, whether on first run or after logout removes
     * ARG_NO_LONGER, the calendar counts as watched until markOnCalendarAsWatched(false) is
     * called.
     */
    override fun isOnCalendarWatched(): Boolean =
        sharedPreferences.getBoolean(ARG_NO_LONGER, true)

    override fun logout(refreshTokenNull: Boolean) {
        chatOpen = CHAT_OPEN
        // ARG_TOKEN_APP is not removed, so the app token survives logout; the push token changes
        // only through the Firebase path below.
        sharedPreferences.editSharedPrefs {
            remove(ARG_TOKEN_USER)
            remove(ARG_REFRESH_TOKEN)
            remove(ARG_REGISTRATION_COMPLETE)
            remove(ARG_AUTHORIZATION_COMPLETE)
            remove(ARG_IS_AUTHORIZATION_ANONYMOUS)
            remove(ARG_ON_BOARDING_WATCHED)
            // With the language key gone, getSelectedLanguage falls back to its flavor default or
            // else to the device locale's language.
            remove(ARG_LANGUAGE)
            remove(ARG_CHAT_AVAILABLE)
            remove(ARG_NO_LONGER)
            // Without the project's Firebase config there is no FirebaseApp and no token to renew.
            val firebaseMessaging = runCatching { FirebaseMessaging.getInstance() }.getOrNull()
            // Deleting the token first makes the next token request return a new one. That request
            // runs whether or not the deletion succeeded, and its result is saved only on success.
            // Without Firebase, the old push token stays stored.
            firebaseMessaging?.deleteToken()?.addOnCompleteListener {
                firebaseMessaging.token.addOnCompleteListener {
                    if (it.isSuccessful) {
                        remove(ARG_PUSH_TOKEN)
                        setPushToken(it.result)
                    } else Unit
                }
            }
            // userLogout only schedules the event and returns at once, so logout does not wait for
            // listeners.
            if (!refreshTokenNull) {
                userLogout()
            }
        }
    }

    private fun userLogout() {
        // Non-daemon timer thread; cancelling it from inside the task lets that thread end after
        // its single run.
        val logoutTimer = Timer("Logout", false)
        // Runs once after 1000 ms, which is 1.seconds in whole milliseconds.
        logoutTimer.schedule(/* task = */ object : TimerTask() {
            override fun run() {
                logoutTimer.cancel()
                // emit is a suspend call, so it is launched in sessionScope rather than run on the
                // timer thread.
                sessionScope.launch {
                    onUserLoggedOutMutableSharedFlow.emit(Unit)
                }
            }
        }, /* delay = */ 1.seconds.inWholeMilliseconds)
    }

    companion object {
        /**
         * Each key string equals its constant's name; changing a value would leave data already
         * stored under the old key unread.
         */
        private const val ARG_TOKEN_USER = "ARG_TOKEN_USER"
        private const val ARG_REFRESH_TOKEN = "ARG_REFRESH_TOKEN"
        private const val ARG_TOKEN_APP = "ARG_TOKEN_APP"
        private const val ARG_PUSH_TOKEN = "ARG_PUSH_TOKEN"
        private const val ARG_ON_BOARDING_WATCHED = "ARG_ON_BOARDING_WATCHED"
        private const val ARG_LANGUAGE = "ARG_LANGUAGE"
        private const val ARG_REGISTRATION_COMPLETE = "ARG_REGISTRATION_COMPLETE"
        private const val ARG_AUTHORIZATION_COMPLETE = "ARG_AUTHORIZATION_COMPLETE"
        private const val ARG_IS_AUTHORIZATION_ANONYMOUS = "ARG_IS_AUTHORIZATION_ANONYMOUS"
        private const val ARG_CHAT_AVAILABLE = "ARG_CHAT_AVAILABLE"
        /**
         * Backs the calendar-watched flag.
         */
        private const val ARG_NO_LONGER = "ARG_NO_LONGER"

        /**
         * Starting and reset value of chatOpen.
         */
        private const val CHAT_OPEN = false
    }
}
