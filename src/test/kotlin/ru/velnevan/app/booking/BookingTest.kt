/*
 * Robolectric tests of booking flows, driven by deep links and the booking Ui helpers against the
 * stub server. They cover a consultation and a duty consultation, narrowing specializations and
 * clinics, promo codes with card binding, bank cards in settings, and cancelling with a reason.
 * Every test logs in through Backend and starts with startAtMain, which answers the time-zone
 * question first. Before acting, each step waits for its screen with await or for a text with tap
 * and awaitText. The tests also read and change Backend.server.state directly under its lock, to
 * set up cards, bookings and payment and to check orders, slots and cancel reasons.
 */
package ru.velnevan.app.booking

import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.access_denied.AccessDeniedPopup
import ru.velnevan.app.ui.bank_cards.BankCardsScreen
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.cancellation_reasons.CancellationReasonsPopup
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.denote_reason.DenoteReasonPopup
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.app.ui.all_specializations.AllSpecializationsScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.app.ui.order_success.OrderSuccessPopup
import ru.velnevan.app.ui.specialization.SpecializationScreen
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.stubs.server.Order
import ru.velnevan.stubs.server.consultationStatus
import ru.velnevan.stubs.server.scheduleDays
import ru.velnevan.stubs.server.slotById
import ru.velnevan.stubs.server.slots
import ru.velnevan.widgets.consultation.my_notes.ConsultationItemWidget
import ru.velnevan.widgets.create_order.bank_card.OrderAddBankCardWidget
import ru.velnevan.widgets.create_order.communications.OrderCommunicationsWidget

/** A phone-sized screen, so that the calendar leaves room for the slots below it. */
@Config(qualifiers = "w411dp-h891dp")
class BookingTest : AppTest() {

    /**
     * Orders are matched by identity (===) against the account found by phone suffix, and only
     * consultations are kept. account takes the same lock again, which JVM monitors allow.
     */
    private fun orders(phone: String): List<Order> = synchronized(Backend.server.state) {
        Backend.server.state.orders.values.filter { it.account === account(phone) && it.kind == "consultation" }
    }

    /** An unpaid booking of the doctor's first free slot, made through the app's basket calls. */
    private fun bookThroughBasket() {
        // Doctor 11's schedule days are scanned in order, and the first free slot is taken under
        // the lock because it reads server state.
        val doctor = Backend.server.catalog.find("doctors", 11)!!
        val slotId = synchronized(Backend.server.state) {
            scheduleDays(doctor).flatMap { Backend.server.slots(doctor, it) }.first { it.get("isFree").asBoolean }.get("id").asLong
        }
        val basket = GlobalContext.get().get<BasketDataSource>()
        basket.addSlotAndSpecializationToBasket(slotId, 1, 1)
        // The order is made through the app's own BasketDataSource without any screen and is left
        // unpaid.
        basket.createOrderBasketAutoPay()
    }

    @Test
    fun `a specialization link leads to a doctor, a slot, a channel and an unpaid order, whose slot is taken`() {
        val phone = Backend.logIn()
        // The card is bound on the server before start, so the order screen shows it as ••••1111.
        Backend.server.bindBankCard(phone, "4111111111111111")
        val activity = startAtMain()
        activity.openLink("specializations/1")
        activity.await<SpecializationDetailsScreen>()
        activity.tap("Онлайн-консультация")
        activity.await<DoctorsScreen>()
        activity.tap("Иванова Анна Сергеевна")
        activity.await<DoctorScreen>()
        activity.tap("Онлайн-консультация")
        // The slot's shown time is kept so it can be checked on the success popup.
        val time = activity.takeFirstSlot()
        activity.awaitText("Иван")
        activity.tap("Чат")
        activity.awaitText("••••1111")
        val agreements = activity.top().findViewById<TextView>(R.id.tvAgreements)
        (agreements.text as Spanned).getSpans(0, agreements.text.length, ClickableSpan::class.java).single().onClick(agreements)
        activity.await<DocumentsScreen>()
        activity.tap("Согласие на медицинское вмешательство")
        activity.await<DocumentDetailsScreen>()
        activity.awaitText("Я согласен на консультацию.")
        // Back twice, from the document details and then from the documents list, returns to the
        // order screen.
        activity.press(R.id.bBack)
        activity.await<DocumentsScreen>()
        activity.press(R.id.bBack)
        activity.await<CreateOrderScreen>()
        activity.press(R.id.ivChecker)
        // press waits until bCreateOrder is enabled, which here follows the tick with a card
        // already bound.
        activity.press(R.id.bCreateOrder)

        val success = activity.await<OrderSuccessPopup>()
        assertTrue(success.requireView().findViewById<View>(R.id.vgCalendar).isShown)
        activity.awaitText(time)
        // On the server the order has the chat channel, is unpaid and has status NEW, and its slot
        // is no longer free. slotById gives a pair whose second part is the slot.
        val order = orders(phone).single()
        assertEquals("chat", order.json.get("channel").asString)
        assertFalse(order.paid)
        assertEquals("NEW", consultationStatus(order))
        val slotId = order.json.get("slotId").asLong
        assertFalse(synchronized(Backend.server.state) { Backend.server.slotById(slotId).second.get("isFree").asBoolean })

        // Marking the order paid on the server moves its consultation status from NEW to WAITING.
        Backend.server.markOrderPaid(order.id)
        assertEquals("WAITING", synchronized(Backend.server.state) { consultationStatus(order) })

        // Adding the visit to the calendar, with the calendar permission refused.
        activity.press(R.id.bAdd)
        // The calendar button asks for a permission. The test answers the last request itself with
        // DENIED for each permission asked, and the app then shows AccessDeniedPopup.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        activity.await<AccessDeniedPopup>()
    }

    @Test
    fun `a duty consultation is booked with no channel offered`() {
        val phone = Backend.logIn()
        Backend.server.bindBankCard(phone, "4111111111111111")
        val activity = startAtMain()
        activity.openLink("duty?specialisationId=101&ageGroup=2")
        activity.await<CreateOrderScreen>()
        activity.awaitText("Дежурный терапевт")
        // The duty order screen offers no communications widget, and the saved order has no
        // channel key.
        assertTrue(activity.top().tree().none { it is OrderCommunicationsWidget })
        activity.press(R.id.ivChecker)
        activity.press(R.id.bCreateOrder)
        activity.await<OrderSuccessPopup>()
        assertFalse(orders(phone).single().json.has("channel"))
    }

    @Test
    fun `all specializations, reception types and clinics narrow the doctors`() {
        Backend.logIn()
        val activity = startAtMain()
        activity.openLink("specializations")
        activity.await<AllSpecializationsScreen>()
        activity.awaitText("Педиатр")
        activity.type(R.id.etSearch, "кардио")
        // Typing into the search must filter the list, so the wait is until Педиатр is no longer
        // shown.
        settle { activity.top().tree().none { it is TextView && it.isShown && it.text == "Педиатр" } }
        activity.tap("Кардиолог")
        activity.await<SpecializationDetailsScreen>()
        activity.tap("Приём в клинике")
        activity.await<ClinicsScreen>()
        activity.tap("Кардиоцентр")
        activity.await<DoctorsScreen>()
        activity.awaitText("Смирнов Олег Викторович")
        assertTrue(activity.top().tree().none { it is TextView && it.isShown && it.text.contains("Иванова") })

        // A second link is opened from DoctorsScreen, and with reception type 2 the list shows
        // Терапевт but not Педиатр.
        activity.openLink("online?receptionTypeId=2")
        activity.await<SpecializationScreen>()
        activity.awaitText("Терапевт")
        assertTrue(activity.top().tree().none { it is TextView && it.isShown && it.text == "Педиатр" })
    }

    @Test
    fun `a refused promo code shows the server message and a paid order waits for a bound card`() {
        val phone = Backend.logIn()
        val activity = startAtMain()
        activity.openLink("doctor?id=11&receptionId=1&specialisationId=1&ageGroup=2")
        activity.await<DoctorScreen>()
        activity.tap("Онлайн-консультация")
        activity.takeFirstSlot()
        activity.type(R.id.etPromoCode, "NOPE1")
        // The refusal appears in the window rather than in the top fragment, so the decor view is
        // searched.
        activity.awaitMessage("The promo code is not valid")
        activity.type(R.id.etPromoCode, "WELCOME10")
        // WELCOME10 brings the price to 1350, the same price the saved order has below.
        activity.awaitText("1350")
        activity.press(R.id.ivChecker)
        // No card is bound yet, so the create button stays disabled even after the tick.
        assertFalse(activity.top().findViewById<View>(R.id.bCreateOrder).isEnabled)

        activity.top().tree().filterIsInstance<OrderAddBankCardWidget>().first().performClick()
        activity.await<BindBankCardScreen>()
        // The card is bound on the server while the binding screen is open, and bDone returns to
        // the order, which then shows ••••2222.
        Backend.server.bindBankCard(phone, "5555444433332222")
        activity.press(R.id.bDone)
        activity.await<CreateOrderScreen>()
        activity.awaitText("••••2222")
        activity.press(R.id.bCreateOrder)
        activity.await<OrderSuccessPopup>()
        assertEquals("1350", orders(phone).single().json.get("price").asString)
    }

    @Test
    fun `bank cards from the settings, a card bound at billing shows up and can be deleted`() {
        val phone = Backend.logIn()
        val activity = startAtMain()
        // The records tab is opened first, so that bSettings is shown on the top screen.
        activity.press(R.id.tRecords)
        activity.press(R.id.bSettings)
        activity.await<SettingsPopup>()
        activity.tap(translation("settings.block.payment.card.title"))
        activity.await<BankCardsScreen>()
        activity.press(R.id.bAddBankCard)
        activity.await<BindBankCardScreen>()
        Backend.server.bindBankCard(phone, "4111111111114242")
        activity.press(R.id.bDone)
        activity.await<BankCardsScreen>()
        activity.tap("4242")
        activity.tap(translation("delete.card.title"))
        // Tapping the card and then the delete action must remove it from the screen and from the
        // server account.
        settle { activity.top().tree().none { it is TextView && it.isShown && it.text.contains("4242") } }
        assertTrue(synchronized(Backend.server.state) { account(phone).bankCards.isEmpty() })
    }

    @Test
    fun `a booking is cancelled with a chosen or a written reason`() {
        val phone = Backend.logIn()
        // Two unpaid bookings exist before start, so the records tab lists two items.
        repeat(2) { bookThroughBasket() }
        val activity = startAtMain()
        activity.cancelFromRecords(0)
        activity.tap("Изменились планы")
        activity.press(R.id.bAccept)
        activity.await<BasicDialog>()
        // Закрыть closes the confirmation dialog that follows the cancellation.
        activity.tap("Закрыть")
        activity.await<MainScreen>()
        assertEquals(listOf("Изменились планы"), cancelReasons(phone))

        activity.cancelFromRecords(1)
        activity.tap("Другая причина")
        activity.await<DenoteReasonPopup>()
        activity.type(R.id.etAnswer, "Нет")
        // With Нет typed, bSend stays disabled, and press then waits until the longer answer
        // enables it.
        assertFalse(activity.top().findViewById<View>(R.id.bSend).isEnabled)
        activity.type(R.id.etAnswer, "Нашёл клинику ближе")
        activity.press(R.id.bSend)
        activity.await<MainScreen>()
        assertEquals(setOf("Изменились планы", "Нашёл клинику ближе"), cancelReasons(phone).toSet())
    }

    /** The reasons of the user's cancelled orders. */
    private fun cancelReasons(phone: String) =
        orders(phone).filter { it.status == "CANCELED" }.map { it.json.get("cancelReason").asString }

    /**
     * From MainScreen, opens records and the item at index among the shown consultations, presses
     * cancel, and leaves the reasons popup on top.
     */
    private fun MainActivity.cancelFromRecords(index: Int) {
        await<MainScreen>()
        press(R.id.tRecords)
        // More than index shown items are required, so elementAt(index) below exists.
        settle { top().tree().count { it is ConsultationItemWidget && it.isShown } > index }
        top().tree().filterIsInstance<ConsultationItemWidget>().filter { it.isShown }.elementAt(index).performClick()
        await<ConsultationDetailsScreen>()
        press(R.id.bCancelConsultation)
        await<CancellationReasonsPopup>()
    }
}
