/*
 * Adds Kotlin extensions on Context for common Android chores: typed system-service getters,
 * display size, resources with compat lookups, guarded activity starts, SharedPreferences editing,
 * PendingIntent creation, asset reading, finding the host Activity and restarting the app. Each
 * service getter looks the service up again on every access.
 */
package ru.velnevan.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

val Context.inputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
val Context.notificationsManager get() = NotificationManagerCompat.from(this)
val Context.alarmManager get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager
val Context.audioManager get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager
val Context.downloadManager get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
val Context.locationManager get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager
val Context.powerManager get() = getSystemService(Context.POWER_SERVICE) as PowerManager
val Context.keyguardManager get() = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

val Context.displaySize: Point
    get() = resources.displayMetrics.let { displayMetrics ->
        Point(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
    }

val Context.openDownloadsIntent: PendingIntent
    get() = getPendingIntentActivity(
        Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
            // NEW_TASK lets a non-Activity context start the downloads screen. CLEAR_TASK clears
            // any existing task for it first.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    )

/**
 * From API 31 (S) the vibrator is VibratorManager's default one. Older releases use the direct
 * vibrator service.
 */
val Context.vibratorService: Vibrator
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        (this.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
    else
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable =
    ContextCompat.getDrawable(this, id)!!

/**
 * Checks first that some activity can handle the intent. An intent that resolves to nothing runs
 * the callback instead of reaching startActivity.
 */
fun Context.tryToStartActivity(intent: Intent, onStartActivityFailedCallback: () -> Unit = {}) {
    if (intent.resolveActivity(this.packageManager) != null) {
        startActivity(intent)
    } else {
        onStartActivityFailedCallback()
    }
}

fun Context.editSharedPrefs(name: String, action: (SharedPreferences.Editor) -> Unit) {
    // apply() writes asynchronously after the action has staged its changes on the editor.
    getSharedPrefs(name).edit().also(action).apply()
}

// Изменение SharedPreferences
fun SharedPreferences.editSharedPrefs(action: SharedPreferences.Editor.() -> Unit) {
    edit().apply(action).apply()
}

// Получение SharedPreferences
fun Context.getSharedPrefs(name: String): SharedPreferences =
    getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Request code 0 and FLAG_UPDATE_CURRENT make intents that match by filterEquals share one
 * PendingIntent, and each new call replaces its extras. FLAG_IMMUTABLE stops the holder from
 * altering it.
 */
fun Context.getPendingIntentActivity(intent: Intent): PendingIntent = PendingIntent.getActivity(
    this,
    0,
    intent,
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
)!!

fun Context.getPendingIntentBroadcast(intent: Intent): PendingIntent = PendingIntent.getBroadcast(
    this, 0, intent,
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
)!!

/**
 * Reads the whole asset as text. A missing file or a read error gives null.
 */
fun Context.getAssetsFileContent(fileName: String): String? = try {
    assets.open(fileName).bufferedReader().use { it.readText() }
} catch (e: Exception) {
    null
}

/**
 * Activity is checked before ContextWrapper because an Activity is itself a wrapper. Other
 * wrappers are unwrapped through baseContext until an Activity or a non-wrapper is reached.
 */
fun Context?.scanForActivity(): Activity? = when (this) {
    null -> null
    is Activity -> this
    is ContextWrapper -> baseContext.scanForActivity()
    else -> null
}

inline fun Context.triggerRebirth() {
    startActivity(
        Intent.makeRestartActivityTask(
            packageManager.getLaunchIntentForPackage(packageName)?.component
        )
    )
    // The restart is started before the process exits with status 0, and the exit drops all
    // in-memory state.
    Runtime.getRuntime().exit(0)
}
