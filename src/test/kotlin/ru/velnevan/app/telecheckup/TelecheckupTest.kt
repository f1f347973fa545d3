/*
 * Tests the paid heart telecheckup step by step: the questionnaire and its required answer, the
 * research step with preparation text, laboratory choice and letter of guarantee, and the
 * consultation step with doctor search and slot booking. openTelecheckup buys and pays the order
 * through the data layer, then runs a hook that can complete earlier steps on the server, and only
 * then starts the app and opens the checkup from the records tab. step waits for a fragment in the
 * screen's child fragment manager. Each test ends by reading the results back from
 * Backend.server.state.
 */
package ru.velnevan.app.telecheckup

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.search_doctors.SearchDoctorsByNameScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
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
import ru.velnevan.stubs.server.slotById
import ru.velnevan.widgets.appointment_time.SlotWidget

class TelecheckupTest : AppTest() {

    /** A user with the paid heart checkup, its screen opened from the records tab. */
    private fun openTelecheckup(before: (order: Long) -> Unit = {}): Pair<MainActivity, TelecheckupScreen> {
        loggedIn()
        // The order is bought and paid before the app starts, so the records tab lists it on its
        // first load.
        val order = GlobalContext.get().get<ShopDataSource>().buyProduct(202, null, null, null).orderId
        Backend.server.markOrderPaid(order)
        // The hook runs after payment but before startApp, so any step it completes is already
        // done when the screen loads.
        before(order)
        val activity = startApp()
        val main = activity.top<MainScreen>()
        main.press(R.id.tRecords)
        main.press("Здоровье сердца")
        // The declared return type fixes top's type parameter as TelecheckupScreen.
        return activity to activity.top()
    }

    /**
     * Steps are child fragments of the screen, which the activity-level top cannot see, so this
     * waits until the newest child is a T.
     */
    private inline fun <reified T> TelecheckupScreen.step(): T {
        settle { childFragmentManager.fragments.lastOrNull() is T }
        return childFragmentManager.fragments.last() as T
    }

    /** Scrolls the row of step tabs to the step at [index]. */
    private fun TelecheckupScreen.showStep(index: Int) =
        requireView().findViewById<View>(R.id.rvSteps).views().filterIsInstance<RecyclerView>().first().scrollToPosition(index)

    /**
     * Read afresh on every use from the last account; the first test expects exactly one entry
     * here once the form is sent.
     */
    private val answers get() = Backend.server.state.accounts.last().telecheckupAnswers

    @Test
    fun `a step not reached is unavailable, the form refuses a missing required answer, then its answers are kept and the next step shows`() {
        val (activity, screen) = openTelecheckup()
        // The second tab can be off screen, so it is scrolled into view before its label is
        // pressed.
        screen.showStep(1)
        screen.press("2")
        screen.step<UnavailableStepFragment>()
        assertTrue("Этот шаг станет доступен после прохождения предыдущих" in screen.texts())
        // Назад must lead back to the first step, which is still the questionnaire.
        screen.press("Назад")
        screen.step<QuestionnaireFragment>()

        screen.press("Заполнить анкету")
        val form = activity.top<TelecheckupFormScreen>()
        settle { "Бывают ли у вас боли в груди?" in form.texts() }
        val send = form.requireView().findViewById<View>(R.id.bSend)
        // Sending with nothing answered must show an error naming the required question and must
        // store nothing on the server.
        send.performClick()
        // The message is searched in the whole window, not only in the form's views.
        settle { "Answer the question «Бывают ли у вас боли в груди?»" in activity.window.decorView.texts() }
        assertTrue(answers.isEmpty())

        // Filling only the free-text answer must keep Send disabled while the required yes or no
        // question is open.
        form.requireView().views().filterIsInstance<EditText>().last().setText("Одышка")
        assertFalse("a required answer is missing", send.isEnabled)
        form.press("Да")
        assertTrue(send.isEnabled)
        send.performClick()

        activity.top<TelecheckupScreen>().step<ResearchFragment>()
        // Answers are stored by question id as lists of values: question 1 gets Да and question 2
        // Одышка.
        assertEquals("""{"1":["Да"],"2":["Одышка"]}""", answers.values.single().toString())
    }

    @Test
    fun `the research step shows how to prepare, takes a laboratory and downloads its letter of guarantee`() {
        val (activity, screen) = openTelecheckup { order ->
            val steps = GlobalContext.get().get<TelecheckupDataSource>()
            // Answering question 1 with Нет through the data layer completes the first step, so
            // the screen opens on research.
            steps.sendAnswers(steps.loadTelecheckupStepsFromServer(order).first().id, listOf(TelecheckupAnswer(1, true, listOf("Нет"))))
        }
        val research = screen.step<ResearchFragment>()
        settle { "Общий анализ крови" in research.texts() }
        assertTrue("Как подготовиться к анализам" in research.texts())
        research.press("Читать")
        settle { activity.top<AnalysesDescriptionScreen>().texts().any { "натощак" in it } }
        // Back from the description must return to the telecheckup screen on the same research
        // step.
        activity.onBackPressedDispatcher.onBackPressed()

        activity.top<TelecheckupScreen>().step<ResearchFragment>().press("Выбрать лабораторию")
        val laboratories = activity.top<LaboratoryScreen>()
        laboratories.press("Списком")
        laboratories.press("Лаборатория на Тверской, ул. Тверская, 5")
        activity.top<LaboratoryDetailsPopup>().press("OK")
        // Choosing a laboratory completes research and moves the screen on to consultation.
        activity.top<TelecheckupScreen>().step<ConsultationFragment>()
        val order = Backend.server.state.orders.values.last()
        // The server keeps the choice under a key built from the order id, so order 5 gives
        // lab501, and the value there must be 41.
        assertEquals(41L, order.json.get("lab${order.id * 100 + 1}").asLong)

        // Returning to the second tab now shows the finished research step with its letter.
        screen.showStep(1)
        screen.press("Анализы")
        val done = screen.step<ResearchFragment>()
        // The letter's row is third in the list and can lie outside the viewport, so it is
        // scrolled in first.
        done.requireView().findViewById<RecyclerView>(R.id.rvItems).scrollToPosition(2)
        done.press("Гарантийное письмо")
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        settle { downloads.requestCount == 1 }
        // Robolectric's download shadow returns the Request, whose URI is read from its private
        // mUri field by reflection.
        val uri = DownloadManager.Request::class.java.getDeclaredField("mUri").apply { isAccessible = true }.get(downloads.getRequest(0))
        // The download must use the letter URL that the server stored under the same order-based
        // key.
        assertEquals(order.json.get("letter${order.id * 100 + 1}").asString, uri.toString())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun `the consultation step finds its doctor by name and books a slot in the confirmation popup`() {
        val (activity, screen) = openTelecheckup { order ->
            val steps = GlobalContext.get().get<TelecheckupDataSource>()
            val ids = steps.loadTelecheckupStepsFromServer(order).map { it.id }
            steps.sendAnswers(ids[0], listOf(TelecheckupAnswer(1, true, listOf("Нет"))))
            // Laboratory 42 is chosen for the second step, so the screen opens on consultation.
            steps.selectLaboratory(ids[1], 42)
        }
        screen.step<ConsultationFragment>().press("Записаться на консультацию")
        val search = activity.top<SearchDoctorsByNameScreen>()
        // The filter works on the loaded list, whose late answer would replace a filtered one.
        settle { "Смирнов Олег Викторович" in search.texts() }
        val name = search.requireView().views().filterIsInstance<EditText>().first()
        name.setText("Иван")
        // A name that matches no doctor must show the empty message; the lower-case fragment smir
        // must then match the doctor again.
        settle { "Врачи не найдены" in search.texts() }
        name.setText("смир")
        settle { "Смирнов Олег Викторович" in search.texts() }
        search.press(R.id.bSelectSlot)

        val time = activity.top<SelectAppointmentTimeScreen>()
        settle { time.requireView().views().any { it is SlotWidget && it.isShown } }
        // The first visible slot is booked; hidden slot widgets are skipped.
        time.requireView().views().filterIsInstance<SlotWidget>().first { it.isShown }.performClick()
        time.press(R.id.bSelectTime)
        val confirm = activity.top<ConfirmCreateOrderPopup>()
        // The popup must mark the visit as part of the telecheckup before booking.
        settle { "Входит в телечекап" in confirm.texts() }
        confirm.press("Записаться")
        settle { "Вы записаны" in confirm.texts() }

        val consultation = Backend.server.state.orders.values.last()
        // The booking must carry the consultation step's id from the fragment's arguments, doctor
        // 13, and a slot the server now marks as not free.
        assertEquals(screen.step<ConsultationFragment>().requireArguments().getLong("ARG_STEP_ID"), consultation.json.get("telecheckupStepId").asLong)
        assertEquals(13L, consultation.json.get("doctorId").asLong)
        // The server state is locked while its slot is looked up.
        assertFalse(synchronized(Backend.server.state) { Backend.server.slotById(consultation.json.get("slotId").asLong).second.get("isFree").asBoolean })

        // Yes on the calendar prompt adds the visit to the device calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        confirm.press(R.id.bCalendarYes)
        var event: Intent? = null
        // Started activities are read until one is an insert intent, which is taken as the
        // calendar event.
        settle { event = shadowOf(activity).nextStartedActivity; event?.action == Intent.ACTION_INSERT }
    }
}
