/*
 * Checks a guest's first start of the app. The welcome screen must show both buttons. The log-in
 * button's text must be the one the backend replacement's catalog gives for the session's
 * language. A tap on that button must open the phone screen.
 */
package ru.velnevan.app

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.data.api.UserSession

class StartTest : AppTest() {

    @Test
    fun `a guest starts on the welcome screen with the server's texts, and log-in opens the phone screen`() {
        val activity = startApp()
        val welcome = activity.awaitScreen<WelcomeScreen>()
        val logIn = welcome.requireView().findViewById<TextView>(R.id.bLogIn)
        val guest = welcome.requireView().findViewById<TextView>(R.id.bGuest)
        assertTrue(logIn.isShown && guest.isShown)
        // The expected text is read for whatever language the app selected, so the check does not
        // depend on one language.
        val language = GlobalContext.get().get<UserSession>().getSelectedLanguage()
        val serverText = Backend.server.catalog.obj("translations").getAsJsonObject(language)["welcome.button.login"].asString
        assertEquals(serverText, logIn.text.toString())

        logIn.performClick()
        activity.awaitScreen<LoginPhoneScreen>()
    }
}
