/*
 * Drives an incoming consultation call. It loads consultation details for an order and caches them
 * as JSON in SharedPreferences. It then either opens the call screen or posts a full-screen urgent
 * notification, depending on whether the app is visible. The cached JSON is the shared state:
 * getConsultationCall reads it back for the call intent, for the notification text and for outside
 * callers. stopIncoming removes the notification and signals rejection through a shared flow.
 * Asynchronous work runs in a private scope on Dispatchers.Default.
 */
package ru.velnevan.app.android.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.incoming_call.IncomingCallActivity
import ru.velnevan.base.R
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.CallFlag
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.AppLifecycleListener
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.getPendingIntentActivity

class IncomingCallServiceImpl(
    private val context: Context,
    private val userInteractor: UserInteractor,
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson,
    private val notificationManager: NotificationManagerWrapper,
) : IncomingCallService {

    companion object {
        private const val ARG_CONSULTATION = "ARG_CONSULTATION"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * There is no replay or buffer, so an emission reaches only collectors active at that moment
     * and is dropped if there are none.
     */
    private val _rejectDoctorSharedFlow = MutableSharedFlow<Unit>()
    override val rejectDoctorSharedFlow: SharedFlow<Unit> = _rejectDoctorSharedFlow

    override fun starIncoming(orderId: Long) {
        managerScope.launch {
            // Saving inside map stores the JSON as each value passes through, before downstream
            // code sees that value and reads it back through getConsultationCall.
            flowHandler(userInteractor.getConsultationDetails(orderId).map {
                saveConsultation(gson.toJson(it))
                it
            }) {
                AnalyticalService.trackEvent(MetricType.INCOMING_CALL.value)
                checkAppVisible()
            }
        }
    }

    private fun saveConsultation(jsonValue: String) {
        sharedPreferences.editSharedPrefs {
            putString(ARG_CONSULTATION, jsonValue)
        }
    }

    override fun stopIncoming() {
        // Id 1001 is the one callingInvisibleApp posts, so this removes the incoming call
        // notification; emit is a suspend call, hence the launch.
        notificationManager.cancel(1001)
        managerScope.launch { _rejectDoctorSharedFlow.emit(Unit) }
    }

    override fun getConsultationCall(): ConsultationDetails {
        try {
            // A missing key gives null, Gson returns null for null input, and the !! then throws.
            // That error and any parse error are rethrown as IllegalStateException, so this call
            // must follow a successful save.
            val consultationJson = sharedPreferences.getString(ARG_CONSULTATION, null)
            val consultation = gson.fromJson<ConsultationDetails>(
                consultationJson,
                ConsultationDetails::class.java
            )!!
            return consultation
        } catch (ex: Exception) {
            throw IllegalStateException("Try to get incoming call data, when it not init")
        }
    }

    private fun checkAppVisible() {
        if (AppLifecycleListener.isVisible) {
            callingVisibleApp()
        } else {
            callingInvisibleApp()
        }
    }

    private fun callingVisibleApp() {
        context.startActivity(prepareCallIntent())
    }

    private fun prepareCallIntent() =
        MainActivity.generateStartCallIntent(
            context,
            CallSettings(
                getConsultationCall().id,
                getConsultationCall().chatId,
                isCamOff = true,
                isMicMuted = true,
                isSpeakerOn = true,
                callFlag = CallFlag.CALL
            )
        ).apply {
            // NEW_TASK is required because the activity is started from a non-Activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

    private fun callingInvisibleApp() {
        val specialization = getConsultationCall().specializationName
        val doctor = getConsultationCall().doctor
        // Example: firstName "A", middleName "B" and lastName "C" give "A B C"; a null part would
        // appear as the text null.
        val fio = "${doctor.firstName} ${doctor.middleName} ${doctor.lastName}"

        val incomingIntent = Intent(context, IncomingCallActivity::class.java)
        // The same pending intent opens IncomingCallActivity on tap and also serves as the
        // full-screen intent.
        val pendingIntent = context.getPendingIntentActivity(incomingIntent)

        val builder: NotificationCompat.Builder =
            notificationManager.getBuilderCustom(
                NotificationType.URGENT,
                fio,
                specialization,
                pendingIntent = pendingIntent,
            ).apply {
                setSmallIcon(R.drawable.ic_phone)
                // Turns off system-suggested contextual actions on this notification.
                setAllowSystemGeneratedContextualActions(false)
                setFullScreenIntent(pendingIntent, true)
            }

        // Id 1001 matches the cancel in stopIncoming, and posting again under it replaces any
        // earlier incoming call notification.
        notificationManager.notify(1001, builder)
    }
}
