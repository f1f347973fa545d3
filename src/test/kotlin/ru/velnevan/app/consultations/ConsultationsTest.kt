/*
 * Drives the app's consultation flows end to end against the in-process Backend. Each test seeds
 * server state (log-in, a booked or started consultation, a paid order), starts MainActivity, taps
 * through screens, then checks both what is shown and what the server recorded. The private
 * helpers find views by walking the view tree of the last fragment that has a view, so each lookup
 * follows whatever screen or popup was added most recently. Reads of the backend's state lock that
 * state object. Waits go through awaitThat on a condition rather than asserting at once, since
 * screens and server replies settle asynchronously.
 */
package ru.velnevan.app.consultations

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.platform.app.InstrumentationRegistry
import com.willy.ratingbar.BaseRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.awaitThat
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.call.CallScreen
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_evaluation.EvaluationPopup
import ru.velnevan.app.ui.consultation_info.ConsultationInfoPopup
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.app.ui.incoming_call.IncomingCallActivity
import ru.velnevan.app.main.bookConsultation
import ru.velnevan.app.main.startedConsultation
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.sign_up.SignUpMainFragment
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSource
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.widgets.review.ReviewLayoutWidget
import java.io.File
import kotlinx.coroutines.flow.first

/**
 * The doctor's surname as the screens show it. It is matched by containment, so a row or card with
 * the full name also matches.
 */
private const val DOCTOR = "Иванова"

/**
 * Yields the view first, then each child's subtree in order: a depth-first, pre-order walk. The
 * sequence is lazy, so first and any stop as soon as they match.
 */
private fun View.tree(): Sequence<View> = sequence {
    yield(this@tree)
    if (this@tree is android.view.ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).tree())
}

/**
 * Picks the last matching TextView in tree order, and only one that isShown (it and all its
 * ancestors visible). Returns null when none matches, which the waits below use as "not yet".
 */
private fun View.shown(text: String): android.widget.TextView? =
    tree().filterIsInstance<android.widget.TextView>().lastOrNull { it.isShown && it.text.toString().contains(text) }

/** The view of the top screen or popup. */
private fun MainActivity.top(): View = supportFragmentManager.fragments.last { it.view != null }.requireView()

/**
 * The lookup runs again after the wait because the condition's result is not kept. The !! relies
 * on the text still being shown right after the wait ends.
 */
private fun MainActivity.awaitText(text: String): android.widget.TextView {
    awaitThat { top().shown(text) != null }
    return top().shown(text)!!
}

/**
 * Searches the whole window's decor view instead of the top fragment, so it also finds text
 * outside any fragment's view, such as a validation message.
 */
private fun MainActivity.awaitMessage(text: String) = awaitThat { window.decorView.shown(text) != null }

/**
 * Clicks the nearest clickable view among the text view and its ancestors, since a row's label is
 * usually not the clickable part itself. first throws if nothing up to the root is clickable.
 */
private fun MainActivity.tap(text: String) {
    generateSequence<View>(awaitText(text)) { it.parent as? View }.first { it.isClickable }.performClick()
}

/**
 * The !! makes an unknown order id fail the test at once.
 */
private fun order(id: Long) = synchronized(Backend.server.state) { Backend.server.state.orders[id]!! }
private fun chatId(id: Long) = order(id).json["chatId"].asLong
/**
 * Message texts of the order's chat, in stored order. Messages whose "message" is absent or JSON
 * null are skipped, such as a message that carries only a file. A chat with no messages yet gives
 * an empty list through orEmpty. The lock is taken again inside chatId, which JVM monitors allow.
 */
private fun chatTexts(id: Long) = synchronized(Backend.server.state) {
    Backend.server.state.chatMessages[chatId(id)].orEmpty().mapNotNull { it["message"]?.takeIf { m -> !m.isJsonNull }?.asString }
}

/**
 * findViewById gives null while another screen is on top, and `== true` treats that as not ready.
 * So the click only happens once the view is on the top screen, visible and enabled.
 */
private fun MainActivity.press(id: Int) {
    awaitThat { top().findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
    top().findViewById<View>(id).performClick()
}

/**
 * Waits for the message field first, since setText on a field that is not there yet would throw.
 */
private fun MainActivity.send(text: String) {
    awaitThat { top().findViewById<View>(R.id.etMessage)?.isShown == true }
    top().findViewById<EditText>(R.id.etMessage).setText(text)
    press(R.id.bSend)
}

/** Opens the consultation's chat from its row in the records tab. */
private fun MainActivity.openChat() {
    press(R.id.tRecords)
    // The consultation's row in the records tab is found by the doctor's name and opens its
    // details screen.
    tap(DOCTOR)
    press(R.id.bOpenChat)
    awaitScreen<ChatScreen>()
}

/** Taps the home feed's card of the doctor: a review card, or a consultation card. */
private fun MainActivity.tapCard(review: Boolean) {
    // True when the view or any ancestor is a ReviewLayoutWidget.
    fun View.inReviews() = generateSequence(this) { it.parent as? View }.any { it is ReviewLayoutWidget }
    // The main screen keeps its other tabs laid out beside the feed, and the records tab lists the doctor too.
    fun View.inFeed() = FragmentManager.findFragment<Fragment>(this) is SignUpMainFragment
    // Comparing inReviews() with review picks one kind of card. With true, only text inside a
    // review widget counts. With false, that text is excluded, so the plain consultation card is
    // taken.
    fun card() = top().tree().filterIsInstance<android.widget.TextView>()
        .firstOrNull { it.isShown && it.text.contains(DOCTOR) && it.inReviews() == review && it.inFeed() }
    awaitThat {
        // The feed's lists lay out only what fits: a review card lies at the end of the feed.
        if (review) top().tree().filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
            .forEach { rv -> rv.adapter?.itemCount?.takeIf { it > 0 }?.let { rv.scrollToPosition(it - 1) } }
        card() != null
    }
    // card() is looked up again after the wait, then the nearest clickable ancestor is clicked.
    generateSequence<View>(card()) { it.parent as? View }.first { it.isClickable }.performClick()
}

/** The device's front camera, which the call's video capture opens. */
private fun addFrontCamera() {
    val cameras = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
    val front = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
    // Registers the camera under id "1" in the shadow CameraManager. Only LENS_FACING is set on
    // its characteristics.
    shadowOf(cameras).addCamera("1", front)
}

/**
 * Delivers the intent to the running activity through onNewIntent, so MainActivity handles it in
 * place instead of a new activity being started.
 */
private fun MainActivity.showIntent(intent: android.content.Intent) =
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(this, intent)

class ConsultationsTest : AppTest() {

    /** Starts the app at MainScreen, answering yes to the time-zone question of the first start. */
    private fun startAtMain(first: Boolean = true): MainActivity = startApp().apply {
        // Only the first start in a test shows the time-zone BasicDialog. Later starts in the same
        // test pass first = false and go straight to waiting for MainScreen.
        if (first) {
            awaitThat { supportFragmentManager.fragments.lastOrNull() is BasicDialog }
            tap("Да")
        }
        awaitScreen<MainScreen>()
    }

    @Test
    fun `a booked consultation's details show the doctor unpaid, and its chat's pay button opens the payment`() {
        Backend.logIn()
        bookConsultation()
        val activity = startAtMain()
        activity.press(R.id.tRecords)
        activity.tap(DOCTOR)
        activity.awaitScreen<ConsultationDetailsScreen>()
        // The consultation was booked without markOrderPaid, so its details show the unpaid
        // marker.
        awaitThat { activity.top().findViewById<View>(R.id.tvNotPayed).isShown }
        activity.press(R.id.bOpenChat)
        activity.awaitScreen<ChatScreen>()
        // The chat's pay button is found by its label, and it leads to the order-creation screen.
        activity.tap("Оплатить")
        activity.awaitScreen<CreateOrderScreen>()
    }

    @Test
    fun `a booked consultation's chat sends a message that the server then lists and the screen shows`() {
        Backend.logIn()
        val id = bookConsultation()
        val activity = startAtMain()
        activity.openChat()
        activity.send("Добрый день, доктор")
        // The server check comes before the screen check. This confirms the message reached the
        // backend's chat, not just the input field.
        awaitThat { "Добрый день, доктор" in chatTexts(id) }
        activity.awaitText("Добрый день, доктор")
    }

    @Test
    fun `the chat of a consultation with no channel offers the server's channels, and the one chosen goes to the order`() {
        Backend.logIn()
        val id = bookConsultation()
        val activity = startAtMain()
        activity.openChat()
        // Choosing the video channel in the chat shows the chosen channel line and stores "video"
        // as the order's "channel" on the server.
        activity.tap("Видео")
        activity.awaitText("Способ связи: видео")
        assertEquals("video", order(id).json["channel"].asString)
    }

    @Test
    fun `the assistant tab shows the server's messages, sends the user's, and attaches my files`() {
        Backend.logIn()
        val koin = GlobalContext.get()
        // Buying the product through ShopDataSource creates the order whose chat is the
        // assistant's. Marking it paid makes the chat open with the payment-received message
        // checked below.
        val assistant = koin.get<ShopDataSource>().buyProduct(201, null, null, null).orderId
        Backend.server.markOrderPaid(assistant)
        // As the PIN screen does after log-in: the server says whether the assistant is open.
        koin.get<UserSession>().setChatAvailable(koin.get<ChatAssistantDataSource>().loadIsChatAssistantAvailable().allowed)
        val activity = startAtMain()
        activity.press(R.id.tChat)
        activity.awaitText("Оплата заказа №$assistant получена")
        // The server side writes into the same order's chat, and the open chat screen shows it
        // without any action from the user.
        Backend.server.doctorWrites(assistant, "Чем могу помочь?")
        activity.awaitText("Чем могу помочь?")
        activity.send("Нужен терапевт")
        awaitThat { "Нужен терапевт" in chatTexts(assistant) }
        activity.awaitText("Нужен терапевт")
        activity.press(R.id.bAttach)
        // The attach menu item is found by its translated label, looked up in the translation
        // cache by its key. This way the test does not depend on the current language.
        activity.tap(koin.get<TranslationInteractor>().findTranslationInCache("photo.from.local.files"))
        activity.awaitScreen<PickMyFilesScreen>()
    }

    @Test
    fun `my files attach to the chat, and the attached picture opens`() {
        val phone = Backend.logIn()
        val id = startedConsultation()
        // A small PNG file in the cache directory. It is saved as the user's file under the first
        // file type the server lists, before the app starts.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "снимок.png").apply {
            writeBytes(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0))
        }
        val userData = GlobalContext.get().get<UserDataSource>()
        userData.saveBasketFiles(listOf(FileModel(png, userData.loadFileTypesFromServer().first())))
        val activity = startAtMain()
        activity.openChat()
        activity.press(R.id.bAttach)
        activity.tap(GlobalContext.get().get<ru.velnevan.domain.interactor.translation.TranslationInteractor>().findTranslationInCache("photo.from.local.files"))
        activity.awaitScreen<PickMyFilesScreen>()
        // The picker lists the file by its title, "снимок", without the ".png" extension, as the
        // server's stored title in the last assertion also shows.
        activity.tap("снимок")
        activity.press(R.id.bSend)
        // A chat message that has a "file" key is the attachment's message. The !! fails if the
        // chat has no messages at all.
        awaitThat { synchronized(Backend.server.state) { Backend.server.state.chatMessages[chatId(id)]!!.any { it.has("file") } } }
        activity.awaitScreen<ChatScreen>()
        // The attached picture shows in the chat as a visible ivImage, and tapping it opens the
        // image page.
        awaitThat { activity.top().tree().any { it.id == R.id.ivImage && it.isShown } }
        activity.top().tree().first { it.id == R.id.ivImage && it.isShown }.performClick()
        activity.awaitScreen<ImagePageScreen>()
        assertEquals(listOf("снимок"), order(id).account.files.map { it["title"].asString })
    }

    @Test
    fun `a call before the doctor starts shows the server's refusal, and the doctor hanging up closes the call`() {
        Backend.logIn()
        // Booked and paid but not started, so asking the server for a call is refused and the app
        // shows ErrorScreen with the server's text.
        val waiting = bookConsultation().also { Backend.server.markOrderPaid(it) }
        addFrontCamera()
        val activity = startAtMain()
        activity.showIntent(MainActivity.generateStartCallIntent(activity, CallSettings(waiting, chatId(waiting))))
        activity.awaitScreen<ErrorScreen>()
        activity.awaitText("The consultation has not started")
        activity.onBackPressedDispatcher.onBackPressed()
        activity.awaitScreen<MainScreen>()

        val started = startedConsultation()
        activity.showIntent(MainActivity.generateStartCallIntent(activity, CallSettings(started, chatId(started))))
        activity.awaitScreen<CallScreen>()
        val session = GlobalContext.get().get<WebRtcSessionManager>()
        // The session's callState keeps its latest emissions in replayCache, and its last value is
        // the current state. Connected means the WebRTC session came up with the fake server.
        awaitThat { session.callState.replayCache.lastOrNull() == WebRtcSessionManager.CallState.Connected }
        // Hanging up from the server side removes CallScreen with no action in the app.
        Backend.server.sockets.hangUp(started)
        awaitThat { activity.supportFragmentManager.fragments.none { it is CallScreen } }
    }

    @Test
    fun `the doctor's call rings over the open chat, hanging up stops it, and an answered call connects and ends`() {
        Backend.logIn()
        val id = startedConsultation()
        addFrontCamera()
        val activity = startAtMain()
        activity.openChat()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java))
        // The incoming-call notification is the one with a full-screen intent. ringing() is null
        // once it has been cancelled.
        fun ringing() = notifications.allNotifications.firstOrNull { it.fullScreenIntent != null }
        fun answer(): IncomingCallActivity {
            // The chat's socket may still be opening: the doctor calls once it is there.
            awaitThat { Backend.server.sockets.ring(id) > 0 }
            awaitThat { ringing() != null }
            // The notification's RemoteViews are inflated into a throwaway FrameLayout just to
            // read the caller's name from its title.
            val card = ringing()!!.contentView.apply(activity.application, android.widget.FrameLayout(activity.application))
            assertTrue(card.findViewById<android.widget.TextView>(R.id.tvTitle).text.contains("Анна"))
            // The full-screen PendingIntent is not fired. Its saved intent launches
            // IncomingCallActivity directly.
            val incoming = launch(IncomingCallActivity::class.java, shadowOf(ringing()!!.fullScreenIntent).savedIntent).get()
            awaitThat { incoming.findViewById<android.widget.TextView>(R.id.tvFullName).text.contains("Анна") }
            return incoming
        }
        // The first call is never answered: the server hangs up, which must both cancel the
        // notification and finish the incoming-call screen.
        val missed = answer()
        Backend.server.sockets.hangUp(id)
        awaitThat { ringing() == null && missed.isFinishing }

        val incoming = answer()
        incoming.findViewById<View>(R.id.vAcceptCall).performClick()
        awaitThat { incoming.isFinishing }
        // Accepting finishes IncomingCallActivity after it starts another activity. That intent is
        // handed to the running MainActivity, which opens CallScreen over the chat.
        activity.showIntent(shadowOf(incoming).nextStartedActivity)
        val call = activity.awaitScreen<CallScreen>()
        val session = GlobalContext.get().get<WebRtcSessionManager>()
        awaitThat { session.callState.replayCache.lastOrNull() == WebRtcSessionManager.CallState.Connected }
        awaitThat { call.requireView().findViewById<android.widget.TextView>(R.id.tvDoctorName).text.contains(DOCTOR) }
        activity.press(R.id.bEndCall)
        // Ending the call from the app makes the server record "callEndedAt" on the order and
        // removes CallScreen.
        awaitThat { order(id).json.has("callEndedAt") && activity.supportFragmentManager.fragments.none { it is CallScreen } }
        // The chat under the call still sends once the call screen is gone.
        activity.send("Спасибо, доктор")
        awaitThat { "Спасибо, доктор" in chatTexts(id) }
    }

    @Test
    fun `the home feed's card opens the document, then the doctor's info, then the results with the conclusion`() {
        Backend.logIn()
        val id = startedConsultation()
        val activity = startAtMain()
        activity.tapCard(review = false)
        // The consultation has started but its documents are not accepted, so the card first opens
        // the document screen. Accepting stores "acceptedDocuments" on the order and opens the
        // chat.
        activity.awaitScreen<ConsultationDocumentScreen>()
        activity.awaitText("Я согласен на консультацию")
        activity.press(R.id.bAccept)
        activity.awaitScreen<ChatScreen>()
        assertTrue(order(id).json.has("acceptedDocuments"))

        // The card's target follows the order's state. Once ended with no conclusion, it opens the
        // info popup. Once a conclusion is written, it opens the results screen. Each state needs
        // a fresh start, with no time-zone question after the first one.
        Backend.server.endConsultation(id)
        val again = startAtMain(first = false)
        again.tapCard(review = false)
        again.awaitScreen<ConsultationInfoPopup>()
        again.awaitText(DOCTOR)

        Backend.server.writeConclusion(id, "Здоров, рекомендовано больше гулять")
        val third = startAtMain(first = false)
        third.tapCard(review = false)
        third.awaitScreen<ConsultationResultsScreen>()
        third.awaitText("рекомендовано больше гулять")
    }

    @Test
    fun `a finished consultation's rating needs stars, and the server keeps the rating with the comment`() {
        Backend.logIn()
        val id = startedConsultation()
        Backend.server.writeConclusion(id, "Здоров")
        val activity = startAtMain()
        activity.tapCard(review = true)
        activity.awaitScreen<EvaluationPopup>()
        awaitThat { activity.top().findViewById<View>(R.id.rbConnection)?.isShown == true }
        // Both star bars are set directly on the widget, not by touch.
        activity.top().findViewById<BaseRatingBar>(R.id.rbConnection).setRating(4f)
        val doctorStars = activity.top().findViewById<BaseRatingBar>(R.id.rbDoctor)
        doctorStars.setRating(5f)
        // Going 5 then 0 leaves the doctor's rating at zero after a change. Pressing estimate with
        // zero is refused with the range message.
        doctorStars.setRating(0f)
        activity.press(R.id.bEstimate)
        activity.awaitMessage("The estimate must be from 1 to 5")

        doctorStars.setRating(5f)
        // The comment is typed in a separate answer field and sent. It shows on the popup before
        // the rating is submitted with bEstimate.
        activity.press(R.id.bAnswer)
        awaitThat { activity.top().findViewById<View>(R.id.etAnswer)?.isShown == true }
        activity.top().findViewById<EditText>(R.id.etAnswer).setText("Спасибо за консультацию")
        activity.press(R.id.bSend)
        activity.awaitText("Спасибо за консультацию")
        activity.press(R.id.bEstimate)
        awaitThat { order(id).json.has("review") }
        val review = order(id).json["review"].asJsonObject
        // The doctor's stars (5) are what the server keeps as "estimate", beside the comment as
        // "review".
        assertEquals(5, review["estimate"].asInt)
        assertEquals("Спасибо за консультацию", review["review"].asString)
    }

}
