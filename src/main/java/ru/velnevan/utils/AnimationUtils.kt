/*
 * Fade helpers drive the alpha of lists of nullable views with ValueAnimator, and a few shortcuts
 * set a window's shared-element transitions from a transition resource. Each fade builds a fresh
 * animator and starts it at once. Its update listener copies the animated float into every
 * non-null view's alpha. Visibility is changed in the end listener, before the caller's callback
 * runs. ValueAnimator needs a Looper thread and the listeners touch views, so these helpers belong
 * on the UI thread.
 */
package ru.velnevan.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

/**
 * Fades goneViews out, then fades showViews in, one after the other. Null entries in either
 * list are skipped.
 */
fun goneAndShowAnimation(
    goneViews: List<View?>,
    showViews: List<View?>,
    goneDuration: Long = 300L,
    showDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = {}
) {
    // playSequentially starts the fade-in only after the fade-out has ended, so with the defaults
    // the whole sequence lasts 300 + 300 = 600 ms before onAnimationEndCallback runs.
    val animatorSetShow = AnimatorSet()
    animatorSetShow.playSequentially(
        ValueAnimator.ofFloat(1f, 0f)
            .also { goneTextConnection ->
                goneTextConnection.addUpdateListener {
                    // ofFloat makes animatedValue a Float, so the cast holds; the labelled return
                    // skips a null entry and moves on to the next one instead of leaving the
                    // lambda.
                    goneViews.forEach onNext@{ view ->
                        view?.run {
                            alpha = it.animatedValue as Float
                        } ?: return@onNext
                    }
                }
                // Once the fade-out ends, goneViews get alpha 1 back before being hidden, so a
                // later plain visible() shows them opaque. showViews become visible only now,
                // ready for the second animator.
                goneTextConnection.addOnEndListener {
                    goneViews.forEach onNext@{ view ->
                        view?.run {
                            alpha = 1f
                            gone()
                        } ?: return@onNext
                    }

                    showViews.forEach onNext@{ view ->
                        view?.run {
                            visible()
                        } ?: return@onNext
                    }
                }
                // The fade-out accelerates and the fade-in below decelerates, so the views change
                // fastest around the moment one set is swapped for the other.
                goneTextConnection.interpolator =
                    AccelerateInterpolator()
                goneTextConnection.duration = goneDuration
            },

        ValueAnimator.ofFloat(0f, 1f)
            .also { visibleTextConnection ->
                visibleTextConnection.addUpdateListener {
                    showViews.forEach onNext@{ view ->
                        view?.run {
                            alpha = it.animatedValue as Float
                        } ?: return@onNext
                    }
                }
                // Only the end of the fade-in reports back to the caller; the fade-out's end has
                // no caller hook.
                visibleTextConnection.addOnEndListener {
                    onAnimationEndCallback()
                }
                visibleTextConnection.interpolator =
                    DecelerateInterpolator()
                visibleTextConnection.duration = showDuration
            }
    )
    animatorSetShow.start()
}

fun showAnimation(
    views: List<View?>,
    animationDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = {},
    delay: Long = 0
) {
    ValueAnimator.ofFloat(0f, 1f)
        .also {
            it.addUpdateListener { valueAnimator ->
                views.forEach onNext@{ view ->
                    view?.run {
                        alpha = valueAnimator.animatedValue as Float
                    } ?: return@onNext
                }
            }
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Alpha is set to 0 before visible(), so the views do not show at their old
                    // alpha before the first update frame.
                    views.forEach onNext@{ view ->
                        view?.run {
                            alpha = 0f
                            visible()
                        } ?: return@onNext
                    }
                }

                // Animator also calls onAnimationEnd after a cancel, so the callback runs on
                // cancel too, while onAnimationCancel itself does nothing.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEndCallback()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            // startDelay postpones the whole fade by delay milliseconds; the default 0 starts it
            // without waiting.
            it.startDelay = delay
            it.interpolator = DecelerateInterpolator()
            it.duration = animationDuration
            it.start()
        }
}

fun invisibleAnimation(
    views: List<View?>,
    animationDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = {}
) {
    ValueAnimator.ofFloat(1f, 0f)
        .also {
            it.addUpdateListener { valueAnimator ->
                views.forEach onNext@{ view ->
                    view?.run {
                        alpha = valueAnimator.animatedValue as Float
                    } ?: return@onNext
                }
            }

            // Views are left at alpha 0 after invisible(). showAnimation, which animates up from
            // 0, is the matching way back, unlike goneAndShowAnimation, which restores alpha 1.
            it.addOnEndListener {
                views.forEach onNext@{ view ->
                    view?.run {
                        invisible()
                    } ?: return@onNext
                }
                onAnimationEndCallback()
            }

            it.interpolator = AccelerateInterpolator()
            it.duration = animationDuration
            it.start()
        }
}

fun goneAnimation(
    views: List<View?>,
    animationDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = {}
) {
    ValueAnimator.ofFloat(1f, 0f)
        .also {
            it.addUpdateListener { valueAnimator ->
                views.forEach onNext@{ view ->
                    view?.run {
                        alpha = valueAnimator.animatedValue as Float
                    } ?: return@onNext
                }
            }

            // Works the same as invisibleAnimation except that gone() is applied at the end; alpha
            // stays at 0 here too.
            it.addOnEndListener {
                views.forEach onNext@{ view ->
                    view?.run {
                        gone()
                    } ?: return@onNext
                }
                onAnimationEndCallback()
            }

            it.interpolator = AccelerateInterpolator()
            it.duration = animationDuration
            it.start()
        }
}

/**
 * transition is a transition resource id, inflated anew on each call by createTransition and
 * assigned to the window's shared-element enter transition.
 */
fun setEnterTransition(activity: Activity, transition: Int) {
    activity.window.sharedElementEnterTransition = createTransition(activity, transition)
}

fun setExitTransition(activity: Activity, transition: Int) {
    activity.window.sharedElementExitTransition = createTransition(activity, transition)
}

/**
 * Each call adds one more listener through the androidx helper, and the returned listener is
 * discarded, so it cannot be removed through these wrappers.
 */
fun Animator.addOnStartListener(action: (Animator) -> Unit) {
    doOnStart(action)
}

fun Animator.addOnEndListener(action: (Animator) -> Unit) {
    doOnEnd(action)
}

private fun createTransition(context: Context, transition: Int): Transition =
    TransitionInflater.from(context).inflateTransition(transition)
