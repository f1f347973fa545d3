package ru.velnevan.app.ui.crash

import android.app.Activity
import android.app.Application
import android.content.Intent
import kotlin.system.exitProcess

/**
 * Replaces the default handler of uncaught exceptions: the crash screen is started in a new task,
 * then the crash is still passed on to the handler that was there before (crash reports; the
 * platform's own ends the process), and the broken process ends.
 */
object GlobalExceptionHandler {

    fun initialize(app: Application, crashActivity: Class<out Activity>) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            app.startActivity(
                Intent(app, crashActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            runCatching { previous?.uncaughtException(thread, throwable) }
            exitProcess(EXIT_CODE)
        }
    }

    private const val EXIT_CODE = 10
}
