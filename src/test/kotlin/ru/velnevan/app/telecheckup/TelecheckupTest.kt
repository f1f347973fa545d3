package ru.velnevan.app.telecheckup

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationFragment
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.QuestionnaireFragment
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.form.TelecheckupFormScreen
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchFragment
import ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description.AnalysesDescriptionScreen
import ru.velnevan.app.ui.telecheckup.steps.unavailable.UnavailableStepFragment
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSource
import ru.velnevan.data.api.network.models.TelecheckupAnswer

class TelecheckupTest : AppTest() {

    /** A user with the paid heart checkup, its screen opened from the records tab. */
    private fun openTelecheckup(before: (order: Long) -> Unit = {}): Pair<MainActivity, TelecheckupScreen> {
        loggedIn()
        val order = GlobalContext.get().get<ShopDataSource>().buyProduct(202, null, null, null).orderId
        Backend.server.markOrderPaid(order)
        before(order)
        val activity = startApp()
        val main = activity.top<MainScreen>()
        main.press(R.id.tRecords)
        main.press("Здоровье сердца")
        return activity to activity.top()
    }

    private inline fun <reified T> TelecheckupScreen.step(): T {
        settle { childFragmentManager.fragments.lastOrNull() is T }
        return childFragmentManager.fragments.last() as T
    }

    /** Scrolls the row of step tabs to the step at [index]. */
    private fun TelecheckupScreen.showStep(index: Int) =
        requireView().findViewById<View>(R.id.rvSteps).views().filterIsInstance<RecyclerView>().first().scrollToPosition(index)

    private val answers get() = Backend.server.state.accounts.last().telecheckupAnswers

    @Test
    fun `a step not reached is unavailable, the form refuses a missing required answer, then its answers are kept and the next step shows`() {
        val (activity, screen) = openTelecheckup()
        screen.showStep(1)
        screen.press("2")
        screen.step<UnavailableStepFragment>()
        assertTrue("Этот шаг станет доступен после прохождения предыдущих" in screen.texts())
        screen.press("Назад")
        screen.step<QuestionnaireFragment>()

        screen.press("Заполнить анкету")
        val form = activity.top<TelecheckupFormScreen>()
        settle { "Бывают ли у вас боли в груди?" in form.texts() }
        val send = form.requireView().findViewById<View>(R.id.bSend)
        send.performClick()
        settle { "Answer the question «Бывают ли у вас боли в груди?»" in activity.window.decorView.texts() }
        assertTrue(answers.isEmpty())

        form.requireView().views().filterIsInstance<EditText>().last().setText("Одышка")
        assertFalse("a required answer is missing", send.isEnabled)
        form.press("Да")
        assertTrue(send.isEnabled)
        send.performClick()

        activity.top<TelecheckupScreen>().step<ResearchFragment>()
        assertEquals("""{"1":["Да"],"2":["Одышка"]}""", answers.values.single().toString())
    }

    @Test
    fun `the research step shows how to prepare, takes a laboratory and downloads its letter of guarantee`() {
        val (activity, screen) = openTelecheckup { order ->
            val steps = GlobalContext.get().get<TelecheckupDataSource>()
            steps.sendAnswers(steps.loadTelecheckupStepsFromServer(order).first().id, listOf(TelecheckupAnswer(1, true, listOf("Нет"))))
        }
        val research = screen.step<ResearchFragment>()
        settle { "Общий анализ крови" in research.texts() }
        assertTrue("Как подготовиться к анализам" in research.texts())
        research.press("Читать")
        settle { activity.top<AnalysesDescriptionScreen>().texts().any { "натощак" in it } }
        activity.onBackPressedDispatcher.onBackPressed()

        activity.top<TelecheckupScreen>().step<ResearchFragment>().press("Выбрать лабораторию")
        // The list page (the map page opens first, its map needs Google Play services).
        val labs = activity.top<LaboratoryScreen>()
        labs.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.view.performClick()
        labs.press("Лаборатория на Тверской, ул. Тверская, 5")
        val card = activity.top<LaboratoryDetailsPopup>()
        settle { "07:00–20:00" in card.texts() }
        card.press(R.id.bSelectLaboratory)
        activity.top<TelecheckupScreen>().step<ConsultationFragment>()
        val order = Backend.server.state.orders.values.last()
        assertEquals(41L, order.json.get("lab${order.id * 100 + 1}").asLong)

        screen.showStep(1)
        screen.press("Анализы")
        val done = screen.step<ResearchFragment>()
        done.requireView().findViewById<RecyclerView>(R.id.rvItems).scrollToPosition(2)
        done.press("Гарантийное письмо")
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        settle { downloads.requestCount == 1 }
        val uri = DownloadManager.Request::class.java.getDeclaredField("mUri").apply { isAccessible = true }.get(downloads.getRequest(0))
        assertEquals(order.json.get("letter${order.id * 100 + 1}").asString, uri.toString())
    }
}
