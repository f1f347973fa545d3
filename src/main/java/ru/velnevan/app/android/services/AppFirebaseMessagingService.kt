/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app work. Token refreshes are
 * stored in the user session and followed by a background worker. Data messages are parsed into a
 * Push and handed to the push manager, and notification-only messages are shown directly.
 * Dependencies come lazily from Koin through inject delegates. Both workers are enqueued under one
 * unique work name with APPEND, so work started from onCreate and from onNewToken runs one after
 * another in enqueue order.
 */
package ru.velnevan.app.android.services

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.android.workers.FirebaseWorker
import ru.velnevan.app.android.workers.NotifyWorker
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Push
import ru.velnevan.utils.logD

class AppFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    private val userSession: UserSession by inject()
    private val gson: Gson by inject()
    private val notificationManager: NotificationManagerWrapper by inject()
    private val pushMessagesManager: PushMessagesManager by inject()

    companion object {
        private const val LOG_TAG = "FirebaseMessaging"
    }

    override fun onCreate() {
        super.onCreate()
        // Only an authorized session schedules NotifyWorker, and the check is made each time the
        // service is created.
        if (userSession.isAuthorized()) {
            runNotifyWork()
        }
    }

    override fun onNewToken(token: String) {
        LOG_TAG.logD(token)
        userSession.setPushToken(token)
        // FirebaseWorker is scheduled only when the session reports a stored token after
        // setPushToken.
        if (userSession.getPushToken() != null) {
            runOneTimeWorkFirebase()
        }
    }


    override fun onMessageReceived(message: RemoteMessage) {
        val data: MutableMap<String, String> = message.data

        // The payload is converted even when data is empty; a conversion failure yields null, and
        // that null is still passed to resolve.
        val push = data.createPushFrom(gson)
        // Empty data means a notification-only message: one carrying only a title and body goes to
        // the tray path, while any data key routes to pushMessagesManager.
        when (message.data.isEmpty()) {
            true -> getNotificationInfo(message).sendNotification()
            false -> pushMessagesManager.resolve(push)
        }
    }


    private fun getNotificationInfo(message: RemoteMessage): Pair<String, String>? {
        if (message.notification == null) {
            return null
        }
        // A missing title or body becomes an empty string, so a notification block with only a
        // body is still shown.
        val title = message.notification?.title ?: ""
        val messageText = message.notification?.body ?: ""
        return Pair(title, messageText)
    }

    private fun MutableMap<String, String>.createPushFrom(gson: Gson): Push? {
        return try {
            // Gson turns the string map into a JSON object and then binds it to Push, so each map
            // key becomes a JSON property read by Push's mapping.
            gson.fromJson(gson.toJsonTree(this),
                Push::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun Pair<String, String>?.sendNotification() {
        this ?: return

        this.first.showNotification(this.second)

    }

    /**
     * The receiver is the title, and messageTitle carries the body text.
     */
    private fun String.showNotification(messageTitle: String) {
        val builder = notificationManager.getBuilderWithDefaults(
            NotificationType.DEFAULT,
            this,
            messageTitle)

        notificationManager.notify(15130, builder)
    }

    private fun runNotifyWork() {

        val notifyWork = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
            .setInitialDelay(6, TimeUnit.MILLISECONDS)
            .build()


        WorkManager.getInstance(this)
            .beginUniqueWork("ru.velnevan.doc", ExistingWorkPolicy.APPEND, notifyWork)
            .enqueue()
    }

    private fun runOneTimeWorkFirebase() {
        val firebaseWork = OneTimeWorkRequest.Builder(FirebaseWorker::class.java)
            .setInitialDelay(6, TimeUnit.MILLISECONDS)
            .build()

        WorkManager.getInstance(this)
            .beginUniqueWork("ru.velnevan.doc", ExistingWorkPolicy.APPEND, firebaseWork)
            .enqueue()
    }
}
