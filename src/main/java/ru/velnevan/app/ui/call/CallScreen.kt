/*
 * Runs the full-screen video call UI: it wires buttons to the view model and the shared
 * WebRtcSessionManager, shows the doctor's info, and mirrors mic, speaker and camera state in the
 * controls. The view model drives the screen through state and event streams, and a StartCall
 * event hands the two SurfaceViewRenderers to the session manager. minimize() and maximize()
 * animate the root card between full size and a floating window pinned to the top end corner. They
 * share the controls' visibility as a flag: the minimize button is hidden while minimized, and
 * each method returns early when the flag says the change is already done. Lifecycle hooks pause
 * and resume local video, and tear the session down on destroy.
 */
package ru.velnevan.app.ui.call

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.webrtc.SurfaceViewRenderer
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.utils.addOnEndListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.notificationsManager
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.showAnimation
import ru.velnevan.views.LoaderDrView

class CallScreen : MvvmScreen<CallViewModel>(R.layout.s_call) {
    companion object {
        /**
         * A freshly built fragment has no arguments, so this always attaches an empty Bundle; the
         * viewModel delegate then gets null for ARG_CALL_SETTINGS unless a caller puts it in this
         * bundle first.
         */
        fun newInstance() = CallScreen().apply { arguments = arguments ?: Bundle() }
    }

    private val webRtcSessionManager: WebRtcSessionManager by inject()
    override val viewModel: CallViewModel by viewModel {
        parametersOf(arguments?.getSerializable(MainActivity.ARG_CALL_SETTINGS))
    }

    /**
     * The view fields below are nullable and every use goes through a safe call or an early
     * return, so a view that is missing skips its step instead of throwing.
     */
    private val findViewsDelegate = FindViewsDelegate(this)

    var callScreen: ViewGroup? = null
    var vgFullScreenLoader: LoaderDrView? = null
    var vgControlPanel: ViewGroup? = null
    var rlCallView: RelativeLayout? = null
    var svFullScreen: SurfaceViewRenderer? = null
    var svPipScreen: SurfaceViewRenderer? = null
    var ivDoctorAvatar: ImageView? = null
    var tvDoctorSpecialization: TextView? = null
    var tvDoctorName: TextView? = null
    var vgPipScreenContainer: CardView? = null
    var vMessageExists: View? = null
    var vgRootContainer: CardView? = null
    var bEndCall: View? = null
    var bMinimize: View? = null
    var bToggleMicrophone: ImageView? = null
    var bToggleVideo: ImageView? = null
    var bToggleSpeaker: ImageView? = null
    var bSwitchCamera: ImageView? = null


    override fun initView(view: View) {
        findViewsDelegate.findViews(view)

        callScreen?.let {
            // Returns false, so the touch is not consumed and goes on to the views underneath.
            it.setOnTouchListener { view, mv ->
                return@setOnTouchListener false
            }
        }

        bEndCall?.let {
            it.setOnClickListener {
                // Tells the view model first, then ends the WebRTC session (passing true) and
                // closes the screen.
                viewModel.setEvent()
                endCall()
            }
        }
        bMinimize?.let { it.setOnClickListener { minimize() } }
        bToggleMicrophone?.let { it.setOnClickListener { viewModel.onToggleMuteClicked() } }
        bToggleSpeaker?.let { it.setOnClickListener { viewModel.onToggleSpeakerClicked() } }
        bToggleVideo?.let { it.setOnClickListener { viewModel.onToggleVideoClicked() } }
        bSwitchCamera?.let { it.setOnClickListener { viewModel.onSwitchCameraClicked() } }
        // Builds the unread-message dot in code: an oval filled with the palette's ACCENT2 colour
        // and a 2dp white border.
        vMessageExists?.let {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(PaletteUtils.findColor(view.context, ColorCodes.ACCENT2))
            shape.setStroke(2.dp(view.context), view.context.getColorCompat(android.R.color.white))
            it.background = shape
        }

        val activity = requireActivity()
        // One listener is shared by the root card and, on older APIs, the picture-in-picture card,
        // so a single tap on either calls maximize(); maximize() returns at once while the
        // controls are visible.
        val touchListener = object : View.OnTouchListener {
            // A tap on the minimized call window brings it back to full screen
            private val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    maximize()
                    return true
                }
            })

            override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)
        }
        vgRootContainer?.setOnTouchListener(touchListener)
        // True only on API 25 (N_MR1) or lower, the same range in which onStart moves the
        // picture-in-picture card into rlCallView.
        if (Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            vgPipScreenContainer?.setOnTouchListener(touchListener)
        }

        // Loading shows the full-screen loader; Content fills in the doctor's info, which also
        // hides the loader.
        observe(this, viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> loaderVisibility()
                is ScreenState.Content -> refreshDoctorInfo(screenState.item)
            }
        }
        observe(this, viewModel.screenEvents) { screenState ->
            when (screenState) {
                is ScreenEvent.StartCall -> startCall()
                is ScreenEvent.CloseScreen -> closeScreen()
                is ScreenEvent.ShowErrorScreen -> showScreenError(
                    screenState.title,
                    screenState.description
                )
            }
        }
        observe(this, viewModel.micState, ::refreshMuteStateView)
        observe(this, viewModel.cameraState, ::refreshCameraStateView)
        observe(this, viewModel.speakerState, ::refreshSpeakerStateView)
        observe(this, viewModel.notificationState, ::changeNotificationDotVisible)
        observe(this, viewModel.showCallState, ::showCall)
        enableOnBackPressedCallback()
    }

    /**
     * Both renderers must exist; if either is null the call is silently not started.
     */
    private fun startCall() {
        val svPip = this.svPipScreen ?: return
        val svFs = this.svFullScreen ?: return
        webRtcSessionManager.startCall(svPip, svFs)
    }

    private fun endCall() {
        webRtcSessionManager.endCall(true)
        closeScreen()
    }

    /**
     * Shrinks the call to its floating window before the base class handles back.
     */
    override fun onBackPressed() {
        minimize()
        super.onBackPressed()
    }

    /**
     * The call screen is closed before the error screen is shown under its class-name tag.
     */
    private fun showScreenError(title: String, description: String) {
        closeScreen()
        screensManager.showScreen(
            ErrorScreen.newInstance(title, description),
            tag = ErrorScreen::class.java.name
        )
    }

    private fun closeScreen() {
        screensManager.closeCallScreen()
    }

    /**
     * Passes the loader in the second list, while refreshDoctorInfo passes it in the first, so the
     * two calls toggle the loader in opposite directions.
     */
    private fun loaderVisibility() {
        goneAndShowAnimation(listOf(), listOf(vgFullScreenLoader))
    }

    private fun refreshDoctorInfo(model: DoctorInfoPresModel) {
        ivDoctorAvatar?.let {
            // Requests a 160dp circle-cropped avatar; the same placeholder is used while loading,
            // on a failed load and when the avatar is null.
            Glide.with(it.context)
                .load(model.avatar)
                .override(160.dp(it.context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                .error(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                .into(it)
        }

        tvDoctorSpecialization?.text = model.specialization
        tvDoctorName?.text = model.name

        goneAndShowAnimation(listOf(vgFullScreenLoader), listOf())
    }

    /**
     * Muted gets the white background and unmuted gets polar5; speaker and video below use the
     * same pairing, with white marking the off state.
     */
    private fun refreshMuteStateView(muted: Boolean) {
        if (muted) {
            bToggleMicrophone?.setImageResource(ru.velnevan.base.R.drawable.ic_mic_off)
            bToggleMicrophone?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_white)
        } else {
            bToggleMicrophone?.setImageResource(ru.velnevan.base.R.drawable.ic_mic_on)
            bToggleMicrophone?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_polar5)
        }
    }

    private fun refreshSpeakerStateView(enabled: Boolean) {
        if (enabled) {
            bToggleSpeaker?.setImageResource(ru.velnevan.base.R.drawable.ic_speaker_on)
            bToggleSpeaker?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_polar5)
        } else {
            bToggleSpeaker?.setImageResource(ru.velnevan.base.R.drawable.ic_speaker_off)
            bToggleSpeaker?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_white)
        }
    }

    /**
     * Every camera update, whether on or off, hides the avatar, specialization and name and shows
     * the full-screen renderer and picture-in-picture card; only the switch-camera button depends
     * on the flag, shown just while video is enabled.
     */
    private fun refreshCameraStateView(enabled: Boolean) {
        ivDoctorAvatar?.let { it.goneIf(true) }
        tvDoctorSpecialization?.let { it.goneIf(true) }
        tvDoctorName?.let { it.goneIf(true) }
        bSwitchCamera?.let { it.goneIf(!enabled) }
        svFullScreen?.let { it.goneIf(false) }
        vgPipScreenContainer?.let { it.goneIf(false) }

        if (enabled) {
            bToggleVideo?.setImageResource(ru.velnevan.base.R.drawable.ic_video_on)
            bToggleVideo?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_polar5)
        } else {
            bToggleVideo?.setImageResource(ru.velnevan.base.R.drawable.ic_video_off)
            bToggleVideo?.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_white)
        }
    }

    /**
     * The hidden minimize button means the window is already minimized, so a second call does
     * nothing.
     */
    private fun minimize() {
        if (bMinimize?.visibility == View.GONE) return
        viewModel.setEventChatOpen(true)
        // setEventChatOpen(true) has already been sent even if the root card is missing here.
        val view = vgRootContainer ?: return

        // Controls and the local preview are hidden at once, before the shrink starts, so they
        // never show inside the small window.
        bMinimize?.let { it.gone() }
        vgControlPanel?.let { it.gone() }
        vgPipScreenContainer?.let { it.gone() }
        svPipScreen?.let { it.gone() }

        val set = AnimatorSet()
        set.playTogether(
            ValueAnimator.ofInt(view.width, 110.dp(context)).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        val layoutParams = container.layoutParams
                        layoutParams?.width = it.animatedValue as Int
                        container.layoutParams = layoutParams
                    }
                }
            },
            ValueAnimator.ofInt(view.height, 154.dp(context)).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        val layoutParams = container.layoutParams
                        layoutParams?.height = it.animatedValue as Int
                        container.layoutParams = layoutParams
                    }
                }
            },
            ValueAnimator.ofFloat(0f, 4.dp(context).toFloat()).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        container.elevation = it.animatedValue as Float
                    }
                }
            },
            ValueAnimator.ofFloat(0f, 10.dp(context).toFloat()).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        container.radius = it.animatedValue as Float
                    }
                }
            },
            ValueAnimator.ofInt(0, 16.dp(context)).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        val layoutParams = container.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.setMargins(
                            it.animatedValue as Int,
                            it.animatedValue as Int,
                            it.animatedValue as Int,
                            it.animatedValue as Int
                        )
                        container.layoutParams = layoutParams
                    }
                }
            },
            ValueAnimator.ofInt(0, this.margin).apply {
                addUpdateListener {
                    vgRootContainer?.let { container ->
                        val layoutParams = container.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.marginStart = it.animatedValue as Int
                        container.layoutParams = layoutParams
                    }
                }
            },
        )
        // All six animators share this 300 ms accelerate-decelerate timing, so size, margins,
        // elevation and radius move as one.
        set.interpolator = AccelerateDecelerateInterpolator()
        set.duration = 300
        set.start()

        // The unread dot is hidden whenever the call is minimized, even if a message was pending.
        changeNotificationDotVisible(false)
    }

    /**
     * 126dp is the 110dp window width plus a 16dp end gap. For example, if 126.dp gives 378 px on
     * a 1080 px wide screen, the margin is 702 px, and 702 + 330 px of window leaves 48 px at the
     * end. A width of 0 returns 0 instead of a negative margin.
     */
    private val margin: Int
        get() {
            if (screenWidth == 0) return 0
            return screenWidth - 126.dp(context)
        }
    /**
     * Falls back to 0 when the fragment has no context.
     */
    private val screenWidth: Int
        get() = context?.resources?.displayMetrics?.widthPixels ?: 0


    /**
     * true hides the whole call card; the same flag is also passed to the view model's snackBar.
     */
    private fun showCall(value: Boolean) {
        vgRootContainer?.let { it.goneIf(value) }
        viewModel.snackBar(value)
    }

    private fun maximize() {
        // Visible minimize button means the screen is already full size, so there is nothing to
        // restore.
        if (bMinimize != null && bMinimize?.isVisible == true) return
        viewModel.setEventChatOpen(false)

        // The grow animation runs only inside the keyboard-hide callback, after the keyboard is
        // dismissed.
        hideSoftwareKeyboard {
            val set = AnimatorSet()
            set.playTogether(
                ValueAnimator.ofInt(110.dp(context), view?.width ?: 0).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            val layoutParams = container.layoutParams
                            layoutParams?.width = it.animatedValue as Int
                            container.layoutParams = layoutParams
                        }
                    }
                },
                ValueAnimator.ofInt(154.dp(context), view?.height ?: 0).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            val layoutParams = container.layoutParams
                            layoutParams?.height = it.animatedValue as Int
                            container.layoutParams = layoutParams
                        }
                    }
                },
                ValueAnimator.ofFloat(4.dp(context).toFloat(), 0f).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            container.elevation = it.animatedValue as Float
                        }
                    }
                },
                ValueAnimator.ofFloat(10.dp(context).toFloat(), 0f).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            container.radius = it.animatedValue as Float
                        }
                    }
                },
                ValueAnimator.ofInt(16.dp(context), 0).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            val layoutParams =
                                container.layoutParams as? ViewGroup.MarginLayoutParams
                            layoutParams?.setMargins(
                                it.animatedValue as Int,
                                it.animatedValue as Int,
                                it.animatedValue as Int,
                                it.animatedValue as Int
                            )
                            container.layoutParams = layoutParams
                        }
                    }
                },
                ValueAnimator.ofInt(this@CallScreen.margin, 0).apply {
                    addUpdateListener {
                        vgRootContainer?.let { container ->
                            val layoutParams =
                                container.layoutParams as? ViewGroup.MarginLayoutParams
                            layoutParams?.marginStart = it.animatedValue as Int
                            container.layoutParams = layoutParams
                        }
                    }
                },
            )
            // Controls and the preview come back only after the card has reached full size, the
            // mirror of minimize hiding them first.
            set.addOnEndListener {
                showAnimation(
                    listOf(
                        bMinimize,
                        vgControlPanel,
                        vgPipScreenContainer,
                        svPipScreen
                    )
                )
            }
            set.interpolator = AccelerateDecelerateInterpolator()
            set.duration = 300
            set.start()
        }
    }

    /**
     * Single place for the dot's visibility, used by the notification stream and by minimize().
     */
    private fun changeNotificationDotVisible(visible: Boolean) {
        vMessageExists?.let { it.goneIf(!visible) }
    }

    override fun onStart() {
        // On API 25 or lower the picture-in-picture card is taken out of its current parent and
        // re-added to rlCallView at a fixed 110×154dp, 16dp from the top and end, with marginStart
        // from the width-derived margin.
        if (Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            if (vgPipScreenContainer?.parent != null) {
                (vgPipScreenContainer?.parent as ViewGroup).removeView(vgPipScreenContainer)
                val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.topMargin = 16.dp(context)
                lp.setMarginEnd(16.dp(context))
                lp.marginStart = margin
                lp.width = 110.dp(context)
                lp.height =154.dp(context)
                rlCallView?.addView(vgPipScreenContainer, lp)
                // Puts the preview's surface above the window so it draws over the full-screen
                // renderer's surface.
                svPipScreen?.setZOrderOnTop(true)
            }
        }

        super.onStart()
    }

    override fun onResume() {
        // Clears notification 1001 whenever the call becomes visible again.
        context?.notificationsManager?.cancel(1001)
        // Local video is resumed here and paused in onPause, so the camera feed follows the
        // screen's foreground state.
        webRtcSessionManager.resumeLocalVideo()
        super.onResume()
    }

    override fun onPause() {
        webRtcSessionManager.pauseLocalVideo()
        super.onPause()
    }

    override fun onDestroy() {
        // The session is closed and then disconnected before the base class destroys the fragment.
        webRtcSessionManager.close()
        webRtcSessionManager.disconnect()
        super.onDestroy()
    }
}
