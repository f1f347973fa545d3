/*
 * Implements a banner that is inflated from a layout, configured through chained setters, slid
 * down over the top of the activity's content view, then slid back up and removed. show() attaches
 * the message view, sizes a strip for the status bar, and waits for the first global layout, so
 * the measured height is known before it animates from minus that height to zero. Three flags
 * (isShown, isShowing, isDismissing) track the phase, so once an animation is running, further
 * show() or dismiss() calls are ignored. After the slide-in ends, a non-zero duration schedules
 * dismiss(); tapping the banner also dismisses it.
 */
package ru.velnevan.views.snackbar

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import ru.velnevan.utils.goneIf
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView

class TopSnackBar private constructor(
    private val activity: Activity,
    internal val duration: Long
) {

    companion object {
        /**
         * Durations are in milliseconds. LENGTH_INDEFINITE (0) keeps the banner until it is
         * tapped.
         */
        const val LENGTH_LONG = 3_000L
        const val LENGTH_SHORT = 1_500L
        const val LENGTH_INDEFINITE = 0L

        private const val ANIMATION_DURATION = 400L

        fun make(activity: Activity, duration: Long): TopSnackBar = TopSnackBar(activity, duration)
    }

    /**
     * The layout is inflated with a null parent, so layout params declared on its root are
     * dropped; show() supplies its own params when it attaches the view.
     */
    private val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.l_top_snackbar, null)
    }

    internal var snackbarMessageView: LinearLayout? = null
    private var statusBarBg: View? = null
    private var textMessage: TranslatableTextDrView? = null
    private var buttonAction: TranslatableTextDrView? = null
    var isShown = false
    var isShowing = false
    var isDismissing = false

    /**
     * Reading the lazy view here forces inflation during construction, so make() inflates the
     * layout on the calling thread.
     */
    init {
        snackbarMessageView = view.findViewById(R.id.snackbarMessageView)
        statusBarBg = view.findViewById(R.id.statusBarBg)
        textMessage = view.findViewById(R.id.tvMessage)
        buttonAction = view.findViewById(R.id.bAction)
    }

    fun message(msgResId: Int): TopSnackBar {
        return message(activity.getString(msgResId))
    }

    fun message(message: CharSequence?): TopSnackBar {
        textMessage?.text = message
        return this
    }

    fun maxLines(maxLines: Int): TopSnackBar {
        textMessage?.maxLines = maxLines
        return this
    }

    /**
     * A null argument is ignored. The lambda receives this banner instance.
     */
    fun setOnClickListener(onClick: ((TopSnackBar) -> Unit)?): TopSnackBar {
        if (onClick != null)
            snackbarMessageView?.setOnClickListener { onClick(this) }
        return this
    }

    fun setMessageBackgroundColorRes(@ColorRes colorRes: Int): TopSnackBar {
        snackbarMessageView?.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setStatusBarBackgroundColorRes(@ColorRes colorRes: Int): TopSnackBar {
        statusBarBg?.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setActionText(text: CharSequence?): TopSnackBar {
        buttonAction?.text = text
        return this
    }

    fun setActionVisibility(isVisible: Boolean): TopSnackBar {
        buttonAction?.goneIf(!isVisible)
        return this
    }

    fun setOnActionClickListener(listener: View.OnClickListener): TopSnackBar {
        buttonAction?.setOnClickListener(listener)
        return this
    }

    fun show() {
        // Blocks a second show() while the banner is visible or sliding in. isShown stays true
        // until the slide-up animation has finished.
        if (!isShown && !isShowing) {
            val parentView = activity.getRootView()

            if (parentView is ViewGroup) {
                val rect = Rect()

                val decorView = activity.window.decorView
                decorView.getWindowVisibleDisplayFrame(rect)

                // Content drawn under the status bar: reserve its height
                val statusBarHeight =
                    if ((decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) ==
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN))
                        // When content is laid out under the status bar, rect.top is where the
                        // visible frame starts, which is the status bar height. Other flags may be
                        // set too; without both of these two, it gets 1 px.
                        rect.top
                    else
                        1

                // Tapping the banner dismisses it. This replaces any handler set earlier through
                // setOnClickListener.
                snackbarMessageView?.setOnClickListener { dismiss() }

                // The strip height is set before addView, so the first layout pass already
                // measures with it.
                statusBarBg?.layoutParams?.height = statusBarHeight

                parentView.addView(
                    snackbarMessageView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )

                // The banner's height is zero until it has been laid out, so the animation start
                // is deferred to the first global layout. The listener removes itself, so this
                // runs only once.
                parentView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            parentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            snackbarMessageView?.let { messageView ->
                                messageView.translationY = -messageView.height.toFloat()
                                // Example: a 120 px banner starts at translationY -120 and moves
                                // to 0 over 400 ms. With LENGTH_SHORT, dismiss() is then posted to
                                // run 1500 ms after the slide-in ends.
                                messageView.animate()
                                    ?.translationY(0f)
                                    ?.setDuration(ANIMATION_DURATION)
                                    ?.setInterpolator(FastOutSlowInInterpolator())
                                    ?.setListener(
                                        AnimatorListener(onAnimationStart = {
                                            isShowing = true
                                        }, onAnimationEnd = {
                                            isShown = true
                                            isShowing = false
                                            if (duration != LENGTH_INDEFINITE)
                                                messageView.postDelayed({ dismiss() }, duration)
                                        })
                                    )
                                    ?.start()
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Acts only when the banner is fully shown and not animating, so a tap during slide-in does
     * nothing. When the banner was already tapped away, the later delayed call returns early,
     * because isDismissing is still true or isShown is already false.
     */
    internal fun dismiss() {
        if (isShown && !isShowing && !isDismissing) {
            snackbarMessageView?.animate()?.apply {
                // Slides up by the banner's own height; 1 px is used if the view reference is
                // null.
                translationY(-(snackbarMessageView?.height?.toFloat() ?: 1f))
                setDuration(ANIMATION_DURATION)
                interpolator = FastOutSlowInInterpolator()
                // The view is removed from the content view only after the slide-up finishes. The
                // flags are then reset, so show() can run again on the same instance.
                setListener(AnimatorListener(onAnimationStart = {
                    isDismissing = true
                }, onAnimationEnd = {
                    val parentView = activity.getRootView()

                    if (parentView is ViewGroup)
                        parentView.removeView(snackbarMessageView)

                    isShown = false
                    isDismissing = false
                }))
                start()
            }
        }
    }
}
