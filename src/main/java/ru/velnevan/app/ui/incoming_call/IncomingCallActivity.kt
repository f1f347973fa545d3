/*
 * Runs the incoming-call screen, which can be raised over the lock screen. It shows the caller's
 * photo, name and call type, and lets the user accept or reject the call or toggle mic, camera and
 * speaker. User actions are logged to analytics and forwarded to IncomingCallViewModel. The view
 * model drives the screen through three observed streams: screenState switches between the loader
 * and caller info, screenSet carries CallSettings for starting the call in MainActivity, and
 * screenEvents closes the activity. The screen and keyguard handling set in onCreate is paired
 * with the reverse call in onDestroy.
 */
package ru.velnevan.app.ui.incoming_call

import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.keyguardManager
import ru.velnevan.utils.turnScreenOffAndKeyguardOn
import ru.velnevan.utils.turnScreenOnAndKeyguardOff
import ru.velnevan.views.IncomingCallFeatureControlsDrView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.call.AcceptCallDrView
import ru.velnevan.views.call.RejectCallDrView

class IncomingCallActivity : AppCompatActivity() {

    private var ivPhoto: AppCompatImageView? = null
    private var tvFullName: AppCompatTextView? = null
    private var tvCallType: AppCompatTextView? = null
    private var bSpeaker: IncomingCallFeatureControlsDrView? = null
    private var bMic: IncomingCallFeatureControlsDrView? = null
    private var bCamera: IncomingCallFeatureControlsDrView? = null
    private var vRejectCall: RejectCallDrView? = null
    private var vAcceptCall: AcceptCallDrView? = null
    private var vgFullScreenLoader: LoaderDrView? = null

    private val viewModel by viewModel<IncomingCallViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy delegate creates the Koin view model before the layout is inflated.
        viewModel
        setContentView(R.layout.a_lock_screen_icoming_call)
        ivPhoto = findViewById(R.id.ivPhoto)
        tvFullName = findViewById(R.id.tvFullName)
        tvCallType = findViewById(R.id.tvCallType)
        bCamera = findViewById(R.id.bCamera)
        bSpeaker = findViewById(R.id.bSpeaker)
        bMic = findViewById(R.id.bMic)
        vRejectCall = findViewById(R.id.vRejectCall)
        vAcceptCall = findViewById(R.id.vAcceptCall)
        vgFullScreenLoader = findViewById(R.id.vgFullScreenLoader)

        // Must run before the user can interact, so the call UI is visible while the device is
        // locked.
        turnScreenOnAndKeyguardOff()

        vRejectCall?.setOnReject {
            AnalyticalService.trackEvent(MetricType.CALL_REJECT_PATIENT.value)
            viewModel.reject()
        }

        vAcceptCall?.setOnAccepted {
            AnalyticalService.trackEvent(MetricType.CALL_ANSWER_PATIENT.value)
            viewModel.onAcceptCallClicked()
        }

        // All three controls start selected, and this state is set before their selection
        // listeners are attached.
        bMic?.isSelected = true
        bCamera?.isSelected = true
        bSpeaker?.isSelected = true

        // Each selection change only flips the view model's state, so the button and the view
        // model stay in sync only if they start from matching values.
        bMic?.setOnSelectionChanged { viewModel.toggleMicEnabled() }
        bCamera?.setOnSelectionChanged { viewModel.toggleCameraEnabled() }
        bSpeaker?.setOnSelectionChanged { viewModel.toggleSpeakerEnabled() }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Content -> refreshIncomingCallInfo(it.item)
                is ScreenState.Loading -> loaderVisibility()
            }
        }
        observe(viewModel.screenSet) {
            when (it) {
                is ScreenSet.Content -> moveToCallScreen(it.item)
            }
        }
        observe(viewModel.screenEvents) {
            when (it) {
                is ScreenEvent.CloseScreen -> finish()
            }
        }
    }

    override fun onDestroy() {
        // Undoes the effect of turnScreenOnAndKeyguardOff from onCreate before the activity is
        // torn down.
        turnScreenOffAndKeyguardOn()
        super.onDestroy()
    }

    private fun refreshIncomingCallInfo(model: IncomingCallPresModel) {
        ivPhoto?.let { img ->
            Glide.with(this)
                .load(model.avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img)
        }
        tvFullName?.text = model.fullName
        tvCallType?.text = model.callType
        // Called with the loader in the first list and an empty second list, the mirror of
        // loaderVisibility.
        goneAndShowAnimation(listOf(vgFullScreenLoader), emptyList())
        // The call-screen metric is tracked each time caller info arrives, not once per activity.
        AnalyticalService.trackEvent(MetricType.CALL_SCREEN.value)
    }

    private fun moveToCallScreen(callSettings: CallSettings) {
        // Dismissal is requested only when the lock is both secure and currently engaged.
        // requestDismissKeyguard exists from API 26, so on older versions MainActivity starts
        // without it. The empty callback ignores the outcome.
        if (keyguardManager.isKeyguardSecure && keyguardManager.isKeyguardLocked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(
                    this,
                    object : KeyguardManager.KeyguardDismissCallback() {}
                )
            }
        }
        val intent =
            MainActivity.generateStartCallIntent(this, callSettings).apply {
                // The assignment replaces any flags set by generateStartCallIntent with NEW_TASK
                // alone.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        startActivity(intent)
    }

    private fun loaderVisibility() {
        goneAndShowAnimation(emptyList<View>(), listOf(vgFullScreenLoader))
    }
}
