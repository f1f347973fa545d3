/*
 * Launches outside screens (dialer, browser, map, mail client and system settings pages) from an
 * activity held through a weak reference. init must run before any other method, because the
 * reference is a lateinit field; once the activity is collected, each call does nothing. Most
 * launches go through saveOpenActivity, which logs a missing handler and reports it to Crashlytics
 * instead of crashing. The mail launch shows a translated error snackbar instead, and the settings
 * launches only report to Crashlytics.
 */
package ru.velnevan.app.managers.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.logE

class StartActivitiesManagerImpl(
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor
) : StartActivitiesManager {

    /**
     * Held weakly so the manager does not keep a finished activity alive; reading it before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>

    /**
     * Calling again replaces the held activity, so later launches use the latest one.
     */
    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    override fun openEsia() {
        mActivityWeakRef.get()?.let { activity ->
            saveOpenActivity(activity, IntentUtils.openUriIntent("https://www.gosuslugi.ru/"))
        }
    }

    override fun openPhoneApp(phone: String) {
        mActivityWeakRef.get()?.let { activity ->
            saveOpenActivity(activity, IntentUtils.dialIntent(phone))
        }
    }

    override fun openBrowser(url: String) {
        mActivityWeakRef.get()?.let { activity ->
            openBrowser(activity, IntentUtils.openUriIntent(url))
        }
    }

    override fun showLocationOnMap(latitude: Double, longitude: Double) {
        mActivityWeakRef.get()?.let { activity ->
            saveOpenActivity(activity, IntentUtils.mapWithLocationIntent(latitude, longitude))
        }
    }

    override fun openAppSendMail(mail: String) {
        // Both texts are read from the translation cache before the activity check, so the lookups
        // run even when no activity remains.
        val subject = translationInteractor.findTranslationInCache("appeal.subject")
        val text = translationInteractor.findTranslationInCache("appeal.body.android")

        mActivityWeakRef.get()?.let { activity ->
            try {
                activity.startActivity(IntentUtils.openMailIntent(mail, subject, text))
            } catch (e: Exception) {
                // Any exception from the launch leads here, not only a missing mail handler.
                dialogsManager.showMessageErrorSnackbar(
                    translationInteractor.findTranslationInCache("support.error.message")
                )
            }
        }
    }

    override fun openSettingsLocation() {
        mActivityWeakRef.get()?.let { activity ->
            try {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun openSettingsNotifications() {
        mActivityWeakRef.get()?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * Catches only ActivityNotFoundException; other failures from startActivity still reach the
     * caller.
     */
    private fun saveOpenActivity(activity: AppCompatActivity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logE("OpenActivity", e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Browser launches take the same guarded path as the other link launches.
     */
    private fun openBrowser(activity: AppCompatActivity, intent: Intent) {
        saveOpenActivity(activity, intent)
    }
}
