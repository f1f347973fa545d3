/*
 * Drives the app through deep links under Robolectric and checks the symptom-checker flows against
 * the Backend server: the complaint questionnaire ending in the ambulance prompt, the SOS dial,
 * the web symptom page with its medcard, and the second-opinion request with a file. Each test
 * first calls loggedIn, then opens its link with openLink, waits on the top fragment with top and
 * settle, and finally checks the server's state through account, so each test relies on the
 * freshly logged-in account being the last one.
 */
package ru.velnevan.app.telecheckup

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.ambulance_call.AmbulanceCallPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.app.ui.questionnaire.QuestionnaireScreen
import ru.velnevan.app.ui.questionnaire.steps.ambulance.AmbulanceSuccessPopup
import ru.velnevan.app.ui.second_opinion.SecondOpinionScreen
import ru.velnevan.app.ui.simptom.SymptomScreen
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.FileModel
import java.io.File

class SymptomCheckerTest : AppTest() {

    /**
     * A getter rather than a stored value, so every read takes the server's current last account,
     * including changes made while the test runs.
     */
    private val account get() = Backend.server.state.accounts.last()
    /**
     * Given to openLink as its ready condition for links whose screens need the medcards already
     * loaded; it resolves MedcardsManager from Koin on every call.
     */
    private val medcardsLoaded = { GlobalContext.get().get<MedcardsManager>().getMedcards().isNotEmpty() }

    @Test
    fun `the symptom-checker link starts the questionnaire, a blank complaint is refused, the answers lead to the server's advice and the ambulance prompt`() {
        loggedIn()
        val activity = openLink("dr://symptom-checker")
        val screen = activity.top<QuestionnaireScreen>()
        // The complaint field can appear only after the screen's first layout, so the test waits
        // for it before looking it up.
        settle { screen.requireView().findViewById<EditText>(R.id.etComplaint) != null }
        val start = screen.requireView().findViewById<android.view.View>(R.id.bStart)
        // Whitespace-only text must leave Start disabled, while real text must enable it.
        screen.requireView().findViewById<EditText>(R.id.etComplaint).setText("   ")
        settle { !start.isEnabled }
        screen.requireView().findViewById<EditText>(R.id.etComplaint).setText("Сильная боль в груди")
        settle { start.isEnabled }
        start.performClick()

        screen.press("Сегодня")
        screen.press(R.id.bNext)
        screen.press("Нет")
        screen.press(R.id.bNext)
        // The advice comes back only after the answers above are sent, so settle keeps the looper
        // running until it shows.
        settle { "Вызовите скорую помощь" in screen.texts() }
        screen.press("Вызвать скорую помощь")
        activity.top<AmbulanceSuccessPopup>()
        // Calling the ambulance must leave a notification on the account, which is found by its
        // title.
        assertTrue(account.notifications.any { it.get("title").asString == "Страховая компания" })
        // The main screen must still be in the fragment stack under the success popup.
        assertTrue(activity.supportFragmentManager.fragments.any { it is MainScreen })
    }

    @Test
    fun `the sos link offers the ambulance call, which dials 103`() {
        loggedIn()
        val activity = openLink("dr://sos")
        activity.top<AmbulanceCallPopup>().press(R.id.bAmbulanceCall)
        // Robolectric records the started dial intent instead of opening a dialer, so the test
        // reads it back here.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:103", dial.data.toString())
    }

    @Test
    fun `a web link to the symptom checker opens its page with the current medcard filled in`() {
        loggedIn()
        // The page keeps its {emc_id} and {apptype} placeholders for the app to fill, and
        // Uri.encode keeps its own query inside the host parameter.
        val page = "https://symptom.example/check?emc={emc_id}&apptype={apptype}"
        val activity = openLink("dr://web?host=" + Uri.encode(page), medcardsLoaded)
        val screen = activity.top<SymptomScreen>()
        val medcard = account.medcards.first { it.get("current")?.asBoolean == true }.get("id").asLong
        val web = screen.requireView().findViewById<WebView>(R.id.wvSimptom)
        // With a current medcard of id 7, for example, the loaded URL must end in
        // emc=7&apptype=b2b.
        assertEquals("https://symptom.example/check?emc=$medcard&apptype=b2b", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun `the second-opinion link takes a description and a file from my files, and the server keeps the request`() {
        loggedIn()
        val users = GlobalContext.get().get<UserDataSource>()
        val scan = File.createTempFile("scan", ".pdf").apply { writeText("%PDF-1.4 scan") }
        // The temporary PDF goes into the user's basket under the first file type the server
        // offers before the screen opens, so the picker can list it.
        users.saveBasketFiles(listOf(FileModel(scan, users.loadFileTypesFromServer().first())))
        val activity = openLink("dr://second-opinion", medcardsLoaded)
        val screen = activity.top<SecondOpinionScreen>()
        val send = screen.requireView().findViewById<android.view.View>(R.id.bSend)
        // Send must stay disabled until a description is typed.
        assertFalse("no description yet", send.isEnabled)
        screen.requireView().findViewById<EditText>(R.id.etProblem).setText("Нужна оценка снимка")
        screen.press(R.id.bAttachFile)
        activity.top<ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup>().press("Мои файлы")
        val pick = activity.top<PickMyFilesScreen>()
        // The picker row is found by the file's name without its extension.
        pick.press(scan.nameWithoutExtension)
        pick.press(R.id.bSend)
        // Back on the form, the attached file's name must show before Send is expected to be
        // enabled.
        settle { activity.top<SecondOpinionScreen>().texts().any { scan.name.substringBeforeLast('.') in it } }
        settle { send.isEnabled }
        send.performClick()
        settle { account.secondOpinions.isNotEmpty() }
        val request = account.secondOpinions.single()
        assertEquals("Нужна оценка снимка", request.get("description").asString)
        // The request's first file id must equal the id of the single file the server stored.
        assertEquals(account.files.single().get("id"), request.getAsJsonArray("files")[0])
    }
}
