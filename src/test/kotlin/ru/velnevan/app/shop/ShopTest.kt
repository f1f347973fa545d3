/*
 * Runs the shop under Robolectric on a tall screen: browsing the catalogue, buying with a bound
 * bank card and a promo code, activating a gift code and sharing a product with another medcard.
 * Each test logs in through Backend, starts at MainScreen and moves between screens with openLink,
 * tap and press. press waits until the view is shown and enabled before clicking it. After each
 * flow the orders on the fake server are read under its lock and checked, by kind and by the
 * owning account. openMyProduct returns to MainScreen and reaches the user's products through the
 * settings popup, and the sharing test uses it again once an order has been marked paid.
 */
package ru.velnevan.app.shop

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.joda.time.LocalDate
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.analyses.account
import ru.velnevan.app.analyses.awaitMessage
import ru.velnevan.app.analyses.awaitText
import ru.velnevan.app.analyses.awaitUi
import ru.velnevan.app.analyses.openLink
import ru.velnevan.app.analyses.startAtMain
import ru.velnevan.app.analyses.tap
import ru.velnevan.app.analyses.top
import ru.velnevan.app.analyses.translation
import ru.velnevan.app.analyses.type
import ru.velnevan.app.awaitScreen
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.enter_promo_code.EnterPromoCodeScreen
import ru.velnevan.app.ui.gift.GiftPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.settings.SettingsPopup
import ru.velnevan.app.ui.main.shop.ShopMainFragment
import ru.velnevan.app.ui.main.shop.product_specialists.ProductSpecialistsScreen
import ru.velnevan.app.ui.main.shop.productcard.ProductCardScreen
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.app.ui.product_document.ProductDocumentsScreen
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.stubs.server.Order

/** A tall screen, so that every row of the short lists is laid out. */
@Config(qualifiers = "h1600dp")
class ShopTest : AppTest() {

    /**
     * Waits until the view with the id on the top screen is both shown and enabled, because
     * buttons that are waiting for the server ignore clicks. The view is looked up again for the
     * click.
     */
    private fun MainActivity.press(id: Int) {
        awaitUi { top().findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
        top().findViewById<View>(id).performClick()
    }

    /**
     * Matches orders to the account by identity under the server's lock and keeps only those of
     * kind product.
     */
    private fun productOrders(phone: String): List<Order> = synchronized(Backend.server.state) {
        Backend.server.state.orders.values.filter { it.account === account(phone) && it.kind == "product" }
    }

    /** The user's products, as the settings of the records tab list them. */
    private fun MainActivity.openMyProduct(name: String) {
        // Presses back once per awaitUi round while the last fragment with a view is not
        // MainScreen. run returns false after each press, so the loop only ends when MainScreen is
        // on top.
        awaitUi { supportFragmentManager.fragments.last { it.view != null } is MainScreen || run { onBackPressedDispatcher.onBackPressed(); false } }
        press(R.id.tRecords)
        press(R.id.bSettings)
        awaitScreen<SettingsPopup>()
        // The product is listed in the settings popup under its name, and tapping it opens
        // ProductScreen.
        tap(name)
        awaitScreen<ProductScreen>()
    }

    @Test
    fun `the products link shows the server's catalogue, a product opens its card and its specialists`() {
        Backend.logIn()
        val activity = startAtMain()
        activity.openLink("products")
        activity.awaitScreen<ShopMainFragment>()
        activity.awaitText("Чекап «Сердце»")
        activity.tap("Онлайн-терапевт на год")
        activity.awaitScreen<ProductCardScreen>()
        activity.awaitText("Безлимитные консультации терапевта на год")
        activity.awaitText("Хит")
        activity.press(R.id.bSpecialists)
        activity.awaitScreen<ProductSpecialistsScreen>()
        activity.awaitText("Терапевт")
    }

    @Test
    fun `buying with a bank card and a promo code stays unpaid until billing marks it paid, then the product is the user's`() {
        val phone = Backend.logIn()
        // The bank card is bound before the app starts, so the card screen lists it by its last
        // four digits, which the test awaits.
        Backend.server.bindBankCard(phone, "5555444433332222")
        val activity = startAtMain()
        activity.openLink("product?id=201")
        activity.awaitScreen<ProductCardScreen>()
        activity.press(R.id.bBuy)
        activity.awaitScreen<SelectMedcardsForProductScreen>()
        activity.tap("Иван")
        activity.press(R.id.bNext)
        activity.awaitScreen<SelectBankCardScreen>()
        activity.awaitText("2222")
        activity.press(R.id.bEnterPromoCode)
        activity.awaitScreen<EnterPromoCodeScreen>()
        activity.type(R.id.etPromoCode, "NOPE1")
        activity.press(R.id.bApply)
        // An unknown code must keep the user on the promo screen with the server's refusal.
        activity.awaitText("The promo code is not valid")
        activity.type(R.id.etPromoCode, "WELCOME10")
        activity.press(R.id.bApply)
        activity.awaitScreen<SelectBankCardScreen>()
        // Going on from the card screen makes the order, but it stays unpaid until billing marks
        // it paid.
        activity.press(R.id.bNext)
        activity.awaitMessage(translation("shop.product.not.paid"))
        val order = productOrders(phone).single()
        assertFalse(order.paid)
        // The order must record this price as the server stored it once the promo code was
        // applied.
        assertEquals(4491L, order.json["price"].asLong)
        // take(1) expects only the first medcard's id in the order, matching the single medcard
        // ticked on the selection screen.
        assertEquals(account(phone).medcards.map { it["id"].asLong }.take(1), order.json["emcIds"].asJsonArray.map { it.asLong })

        // Marking the order paid on the server is what makes the product appear among the user's
        // products.
        Backend.server.markOrderPaid(order.id)
        activity.openMyProduct("Онлайн-терапевт на год")
        activity.awaitText("Безлимитные консультации терапевта на год")
        activity.press(R.id.vcDocument)
        activity.awaitScreen<ProductDocumentsScreen>()
        activity.awaitText("Оферта")
    }

    @Test
    fun `a gift code activates its product once, the used code is refused`() {
        val phone = Backend.logIn()
        val activity = startAtMain()
        activity.press(R.id.bGift)
        activity.awaitScreen<GiftPopup>()
        activity.type(R.id.etCode, "FREE100")
        activity.press(R.id.bNext)
        activity.awaitMessage("«Онлайн-терапевт на год» activated")
        // Activation must create exactly one product order for the account, already paid.
        awaitUi { productOrders(phone).singleOrNull()?.paid == true }

        activity.press(R.id.bGift)
        activity.awaitScreen<GiftPopup>()
        activity.type(R.id.etCode, "FREE100")
        Thread.sleep(300)
        // After the used code is typed again, the next button must stay disabled.
        awaitUi { !activity.top().findViewById<View>(R.id.bNext).isEnabled }
        // The product must still be listed after the refused second use.
        activity.openMyProduct("Онлайн-терапевт на год")
    }

    @Test
    fun `a bought product is shared with a child's medcard`() {
        val phone = Backend.logIn()
        // The child's medcard is created through the data source, not through the screens, so the
        // account has a second medcard to share with.
        GlobalContext.get().get<MedcardDataSource>().createMedcard(CreateMedcard(
            surname = "Иванова", name = "Анна", birthday = LocalDate(2015, 3, 1),
            sex = Gender(2, "female", "Женский"), relationship = Relationship(2, "Ребёнок"),
        ))
        val shop = GlobalContext.get().get<ShopDataSource>()
        // Buys product 201 through the data source with null for its last three arguments, and the
        // order is then marked paid directly.
        val orderId = shop.buyProduct(201, null, null, null).orderId
        Backend.server.markOrderPaid(orderId)
        val activity = startAtMain()
        activity.openMyProduct("Онлайн-терапевт на год")
        activity.press(R.id.bShare)
        activity.tap(translation("product.share"))
        activity.awaitScreen<SelectMedcardsForProductScreen>()
        activity.tap("Анна")
        activity.press(R.id.bNext)
        activity.awaitScreen<ProductScreen>()
        val child = account(phone).medcards.first { it["name"].asString == "Анна" }["id"].asLong
        // After sharing, the single product order must list only the child's medcard id.
        assertEquals(listOf(child), productOrders(phone).single().json["emcIds"].asJsonArray.map { it.asLong })
    }
}
