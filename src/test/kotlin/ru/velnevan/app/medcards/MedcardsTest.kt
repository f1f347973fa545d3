/*
 * Covers the medcard flows end to end against the stub server. These are: creating a medcard
 * through the creation screen and its pickers, viewing details, uploading a photo, surviving
 * activity recreation, deleting, the records tab's medcard block, and choosing the current medcard
 * from the home tab. Most tests first create a child's medcard through MedcardDataSource, then
 * open the list and that medcard. They finish by checking the account's stored medcard JSON, not
 * only the screen. medcardsOnServer copies that list while holding the server state's lock, so a
 * read does not overlap a change.
 */
package ru.velnevan.app.medcards

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.app.ui.create_medcard.confirm.ConfirmCreateMedcardPopup
import ru.velnevan.app.ui.create_medcard.sex.SexPopup
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.main.medcards.MedcardsScreen
import ru.velnevan.app.ui.select_relationships.SelectRelationshipsPopup
import ru.velnevan.views.EditTextWithTitleDrView
import java.time.Duration
import org.koin.core.context.GlobalContext
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.change_medcard.ChangeMedcardPopup
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.app.ui.main.records.medcard_info.MedcardInfoPopup
import ru.velnevan.app.ui.source_picker.SelectPhotoSourcePopup
import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.data.api.network.models.Relationship

class MedcardsTest : AppTest() {

    /**
     * toList inside the synchronized block gives a snapshot, so later checks never iterate the
     * server's live list.
     */
    private fun medcardsOnServer(phone: String) = synchronized(Backend.server.state) { account(phone).medcards.toList() }

    /** A logged-in user with a child's medcard, made through the app's data source as the creation flow does. */
    private fun userWithChild(): String {
        val phone = Backend.logIn()
        // Relationship id 2 is the one the details screen later shows as Ребёнок.
        GlobalContext.get().get<MedcardDataSource>().createMedcard(CreateMedcard(
            surname = "Иванова", name = "Анна", birthday = LocalDate(2015, 3, 1),
            sex = Gender(2, "female", "Женский"), relationship = Relationship(2, "Ребёнок"),
        ))
        return phone
    }

    private fun MainActivity.openChildMedcard(): MedcardScreen {
        // ivEdite on the medcard page opens the list of medcards, where the child is picked by
        // name.
        openMedcardPage().press(R.id.ivEdite)
        top<MedcardsScreen>().press("Иванова Анна")
        // The relationship text appearing is taken as the sign that the medcard's details have
        // loaded.
        return top<MedcardScreen>().also { screen -> settle { "Ребёнок" in screen.texts() } }
    }

    @Test
    fun `a medcard made through the creation flow is kept by the server and listed, blank fields keep Ready off`() {
        val phone = Backend.logIn()
        val activity = startAtMain()
        activity.openMedcardPage().press(R.id.ivEdite)
        val list = activity.top<MedcardsScreen>()
        // The list is first awaited with the account's own medcard, before anything is added.
        settle { "Иванов Иван" in list.texts() }
        list.press(R.id.bAdd)

        val create = activity.top<CreateMedcardScreen>()
        val ready = create.requireView().findViewById<TextView>(R.id.bReady)
        fun type(id: Int, text: String) = create.requireView().findViewById<EditTextWithTitleDrView>(id).input.setText(text)
        type(R.id.etSurname, "Иванова")
        // A name of spaces only, to check that blank input counts as missing.
        type(R.id.etName, "  ")
        type(R.id.etAddress, "Москва")

        create.press(R.id.tvBirthday)
        // Each picker is saved with its default value, and the creation screen is awaited again
        // before the next picker is opened.
        activity.top<DatePickerPopup>().press(R.id.bSave)
        activity.top<CreateMedcardScreen>()
        create.press(R.id.tvGender)
        activity.top<SexPopup>().press(R.id.bSave)
        activity.top<CreateMedcardScreen>()
        create.press(R.id.tvRelationship)
        val relationships = activity.top<SelectRelationshipsPopup>()
        settle { "Ребёнок" in relationships.texts() }
        val drum = relationships.requireView().findViewById<RecyclerView>(R.id.rvItems)
        // Scrolls the drum by one row step: row 1's height plus the gap from row 1's bottom to row
        // 2's top. For example, 100 px rows with an 8 px gap give 108. This moves the selection to
        // the next relationship.
        drum.smoothScrollBy(0, drum.getChildAt(1).height + drum.getChildAt(2).top - drum.getChildAt(1).bottom)
        settle { drum.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        relationships.press(R.id.bSave)
        activity.top<CreateMedcardScreen>()
        // Мужской is the sex picker's default, and Ребёнок is what the scrolled drum selected.
        assertTrue(create.texts().containsAll(listOf("Мужской", "Ребёнок")))
        // Every other field is filled at this point, so the blank name alone keeps Ready disabled.
        assertFalse("a blank name is refused", ready.isEnabled)

        type(R.id.etName, "Мария")
        assertTrue(ready.isEnabled)
        ready.performClick()
        val confirm = activity.top<ConfirmCreateMedcardPopup>()
        settle { "Иванова Мария" in confirm.texts() }
        confirm.press(R.id.bCreateMedcard)

        activity.top<MedcardsScreen>()
        settle { "Иванова Мария" in list.texts() }
        // The newest medcard is the last one in the server's list; its stored JSON names the
        // surname lastName.
        val made = medcardsOnServer(phone).last()
        assertEquals("Мария", made.get("name").asString)
        assertEquals("Иванова", made.get("lastName").asString)
        assertEquals(2L, made.getAsJsonObject("relationship").get("id").asLong)
    }

    @Test
    fun `a medcard's details open from the list, and a photo picked from the gallery goes to the server`() {
        val phone = userWithChild()
        val details = startAtMain().openChildMedcard()
        assertTrue(details.texts().containsAll(listOf("Иванова Анна", "Ребёнок")) && details.texts().any { "2015" in it })

        details.press(R.id.ivAvatar)
        details.requireActivity().top<SelectPhotoSourcePopup>().press(R.id.bGallery)
        // png is what the app receives as the gallery's pick; its bytes are compared with what the
        // server stored.
        val png = details.requireActivity().answerGalleryPick()
        settle { medcardsOnServer(phone).last().get("photo")?.isJsonNull == false }
        // The photo field holds a path whose last segment is the key of the uploaded blob in the
        // server state.
        val key = medcardsOnServer(phone).last().get("photo").asString.substringAfterLast('/')
        assertArrayEquals(png.readBytes(), Backend.server.state.blobs[key]!!.second)
    }

    @Test
    fun `a medcard opened from the list and closed stays closed when the activity is recreated`() {
        userWithChild()
        val app = launchAtMain()
        app.get().openChildMedcard()
        app.get().onBackPressedDispatcher.onBackPressed()
        app.get().top<MedcardsScreen>()
        // After recreation, the restored top must still be MedcardsScreen, not the medcard that
        // was closed.
        app.recreate()
        app.get().top<MedcardsScreen>()
        // Two more seconds of clock let any delayed restore run before the top fragment is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(app.get().supportFragmentManager.fragments.last() is MedcardsScreen)
    }

    @Test
    fun `a deleted medcard leaves the server and the list`() {
        val phone = userWithChild()
        val activity = startAtMain()
        val details = activity.openChildMedcard()
        details.press(R.id.bEdit)
        activity.top<ItemsPopup>().press(text("medcard.menu.delete"))
        val list = activity.top<MedcardsScreen>()
        // Only the account's own medcard may remain once the child's is deleted.
        settle { medcardsOnServer(phone).size == 1 }
        settle { "Иванов Иван" in list.texts() && "Иванова Анна" !in list.texts() }
    }

    @Test
    fun `the records tab's medcard block shows every medcard and opens the info popup, whose row opens the medcard`() {
        userWithChild()
        GlobalContext.get().get<MedcardDataSource>().createMedcard(CreateMedcard(
            surname = "Иванов", name = "Пётр", birthday = LocalDate(2017, 6, 1),
            sex = Gender(1, "male", "Мужской"), relationship = Relationship(2, "Ребёнок"),
        ))
        val activity = startAtMain()
        val page = activity.openMedcardPage()
        val avatars = page.requireView().findViewById<View>(R.id.lwMedcards).views().filterIsInstance<RecyclerView>().first()
        // Three items: the account's own medcard and the two children's.
        settle(what = { avatars.adapter?.itemCount }) { avatars.adapter?.itemCount == 3 }
        page.press(R.id.vgMedcard)
        activity.top<MedcardInfoPopup>().press("Иванова Анна")
        val details = activity.top<MedcardScreen>()
        settle { "Ребёнок" in details.texts() }
    }

    @Test
    fun `a medcard chosen in the home tab's medcard popup becomes the current one on the server`() {
        val phone = userWithChild()
        val activity = startAtMain()
        // bToolbar opens the medcard chooser, which lists names with the given name first.
        activity.top<MainScreen>().press(R.id.bToolbar)
        activity.top<ChangeMedcardPopup>().press("Анна Иванова")
        activity.top<MainScreen>()
        // single fails unless exactly one medcard is flagged current, so the old current one must
        // also have been unset.
        settle { medcardsOnServer(phone).single { it.get("current").asBoolean }.get("name").asString == "Анна" }
    }
}
