package ru.velnevan.app.utils

import android.content.Context
import java.util.Timer
import kotlin.concurrent.schedule
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.utils.IntentUtils

object ScreenUtils : KoinComponent {
    private val screensManager by inject<ScreensManager>()

    fun linkHandler(
        context: Context,
        link: String,
        title: String? = null,
        headers: HashMap<String, String>? = null
    ) {
        when {
            // The prefix match is case-sensitive, and title and headers are not used on this path.
            link.startsWith("dr://") ->
                IntentUtils.openChromeTabsWith(context, link)
            else -> Timer("WebView", false).let { timer ->
                val task = LinkTimerTask(title, link, headers)
                // One run, then the timer and its thread end.
                timer.schedule(500L) {
                    // run happens on the timer thread, not the main thread, and cancel in finally
                    // ends the timer even if run throws.
                    try {
                        task.run()
                    } finally {
                        timer.cancel()
                    }
                }
            }
        }
    }
}
