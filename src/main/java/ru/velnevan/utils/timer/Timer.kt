package ru.velnevan.utils.timer

import android.os.CountDownTimer

/**
 * A restartable count-down. init sets it up and start runs it; init again replaces the previous
 * one, which should be aborted first.
 */
class Timer {

    private var countDownTimer: CountDownTimer? = null

    fun init(msInFuture: Long, countDownInterval: Long, onFinish: () -> Unit, onTick: (Long) -> Unit) {
        val tick = onTick
        val finish = onFinish
        countDownTimer = object : CountDownTimer(msInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) = tick(millisUntilFinished)
            override fun onFinish() = finish()
        }
    }

    fun start() {
        countDownTimer?.start()
    }

    fun abort() {
        countDownTimer?.cancel()
    }
}
