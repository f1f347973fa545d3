package ru.velnevan.app.utils

import android.os.Handler
import android.os.Looper
import java.util.TimerTask
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.screens_manager.ScreensManager

/**
 * Opens the link in WebViewScreen when the timer fires; the screen is shown on the main thread.
 */
class LinkTimerTask(
    private val title: String?,
    private val link: String,
    private val headers: HashMap<String, String>?
) : TimerTask(), KoinComponent {

    private val screensManager by inject<ScreensManager>()

    override fun run() {
        Handler(Looper.getMainLooper()).post {
            screensManager.showScreen(WebViewScreen.newInstance(title, link, headers))
        }
    }
}
