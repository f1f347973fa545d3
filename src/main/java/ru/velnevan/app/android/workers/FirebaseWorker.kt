package ru.velnevan.app.android.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSource

/**
 * Registers the stored push token with the server; a failed call is retried by WorkManager.
 */
class FirebaseWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

    private val userSession: UserSession by inject()
    private val firebaseDataSource: FirebaseDataSource by inject()

    override fun doWork(): Result {
        val token = userSession.getPushToken() ?: return Result.success()
        return sendToken(applicationContext) { appId, version ->
            firebaseDataSource.sendFirebasePushToken(token, appId, version, APP_TYPE_OS)
        }
    }
}

/**
 * Registers the stored push token as the VoIP token of an authorized user, so that the
 * server can ring this device for a doctor's call.
 */
class NotifyWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

    private val userSession: UserSession by inject()
    private val firebaseDataSource: FirebaseDataSource by inject()

    override fun doWork(): Result {
        val token = userSession.getPushToken() ?: return Result.success()
        return sendToken(applicationContext) { appId, version ->
            firebaseDataSource.sendFirebaseVoipToken(token, appId, version, APP_TYPE_OS)
        }
    }
}

private const val APP_TYPE_OS = "android"

@Suppress("DEPRECATION")
private fun sendToken(context: Context, send: (appId: String, appVersion: Int) -> Boolean): ListenableWorker.Result {
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    return try {
        if (send(context.packageName, version)) ListenableWorker.Result.success() else ListenableWorker.Result.retry()
    } catch (e: Exception) {
        ListenableWorker.Result.retry()
    }
}
