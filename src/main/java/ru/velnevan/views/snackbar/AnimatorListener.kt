package ru.velnevan.views.snackbar

import android.animation.Animator

internal class AnimatorListener(
    private val onAnimationStart: () -> Unit = {},
    private val onAnimationEnd: () -> Unit = {}
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = onAnimationStart()
    override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
