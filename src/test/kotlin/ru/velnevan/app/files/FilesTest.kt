/*
 * Exercises the user's files section through its screens: adding files from the gallery, the
 * camera and the document picker, narrowing the list by type and search, editing, deleting,
 * downloading, and saving a consultation's conclusion as a PDF. Files are seeded either through
 * the app's own UserDataSource or through the UI. Each test then compares the result with the
 * backend account's file list and with the stored bytes in the server's blobs, whose key is the
 * last path segment of each file's url. Shared helpers from the medcards tests open the screens,
 * press controls and wait on conditions.
 */
package ru.velnevan.app.files

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.app.Notification
import android.app.NotificationManager
import android.os.Environment
import android.content.Context
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.core.content.FileProvider
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.R
import ru.velnevan.app.medcards.account
import ru.velnevan.app.medcards.answerGalleryPick
import ru.velnevan.app.medcards.openMedcardPage
import ru.velnevan.app.medcards.press
import ru.velnevan.app.medcards.launchAtMain
import ru.velnevan.app.medcards.settle
import ru.velnevan.app.medcards.startAtMain
import ru.velnevan.app.medcards.text
import ru.velnevan.app.medcards.texts
import ru.velnevan.app.medcards.top
import ru.velnevan.app.medcards.views
import android.view.View
import android.widget.TextView
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.main.startedConsultation
import ru.velnevan.app.ui.main.records.archive.ArchiveScreen
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.dialogs.input.BasicDialogInputFragment
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.file.file_addition.FileAdditionScreen
import ru.velnevan.app.ui.file.file_editor.FileEditorScreen
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.app.ui.main.files.FilesScreen
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.models.FileModel
import java.io.File

class FilesTest : AppTest() {

    /**
     * A copy of the account's file list, taken under the state lock, so later checks work on a
     * snapshot and not on a list the server may still change.
     */
    private fun filesOnServer(phone: String) = synchronized(Backend.server.state) { account(phone).files.toList() }

    /** A logged-in user with files of the given types (codes), uploaded through the app's data source. */
    private fun userWithFiles(vararg files: Pair<String, String>): String {
        val phone = Backend.logIn()
        val users = GlobalContext.get().get<UserDataSource>()
        // Each pair's type code is matched against the server's file types. first throws if a code
        // is unknown.
        val types = users.loadFileTypesFromServer()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Each file holds three bytes, so none is empty.
        users.saveBasketFiles(files.map { (name, type) ->
            FileModel(File(dir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }, types.first { it.code == type })
        })
        return phone
    }

    /** My files as the records tab's medcard page opens them: the row of a file type. */
    private fun MainActivity.openFiles(typeTitle: String = "Анализы"): FilesScreen {
        // The medcard page's row for a file type opens the files screen for that type, which top()
        // returns as FilesScreen.
        openMedcardPage().press(typeTitle)
        return top()
    }

    private fun FilesScreen.openFileMenu(name: String): ItemsPopup {
        // Tapping a file's name opens its menu as an ItemsPopup on top.
        press(name)
        return requireActivity().top()
    }

    @Test
    fun `an image picked from the gallery is uploaded with its type and listed`() {
        val phone = Backend.logIn()
        val app = launchAtMain()
        var activity = app.get()
        activity.openFiles().press(R.id.bAdd)
        // Menu items are found by the translated text of their keys.
        activity.top<ItemsPopup>().press(text("photo.from.galery"))
        val png = activity.answerGalleryPick("анализ.png")
        settle { "Анализы" in activity.top<FileAdditionScreen>().texts() }
        // Recreated (here on rotation), the screen shows the picked file beside the types again.
        app.recreate()
        activity = app.get()
        val addition = activity.top<FileAdditionScreen>()
        // The confirm button's label ends with the count of files to add, so "(1)" shows that the
        // picked file survived recreation.
        settle { "Анализы" in addition.texts() && addition.requireView().findViewById<TextView>(R.id.bConfirm).text.endsWith("(1)") }
        addition.press(R.id.bConfirm)

        val files = activity.top<FilesScreen>()
        settle { filesOnServer(phone).isNotEmpty() }
        val file = filesOnServer(phone).single()
        assertEquals("analysis", file.getAsJsonObject("type").get("code").asString)
        // The server keeps each upload's bytes in blobs under the url's last path segment, as a
        // pair whose second part is the content.
        val key = file.get("url").asString.substringAfterLast('/')
        assertArrayEquals(png.readBytes(), Backend.server.state.blobs[key]!!.second)
        settle(what = { files.texts() }) { file.get("title").asString in files.texts() }
    }

    @Test
    fun `a photo taken with the camera, once its permission is granted, is uploaded`() {
        // FileProvider keeps its roots in a static cache, which the sandbox keeps from an earlier
        // test's data directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val phone = Backend.logIn()
        val activity = startAtMain()
        activity.openFiles().press(R.id.bAdd)
        activity.top<ItemsPopup>().press(text("photo.from.camera"))
        // Choosing the camera first asks for the CAMERA permission only. The test answers the
        // request itself with a grant.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var shot: Intent? = null
        // The capture intent is started only after the grant is handled, hence the wait.
        settle { shot = shadowOf(activity).nextStartedActivityForResult?.intent; shot != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot!!.action)
        val photo = byteArrayOf(9, 8, 7, 6)
        // The camera app writes into the file the app shares with it.
        @Suppress("DEPRECATION")
        val shared = shot!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment
        // The shared uri's last segment names the file under filesDir/files. Writing the bytes
        // there stands for the camera app's work.
        File(activity.filesDir, "files/$shared").writeBytes(photo)
        // The result carries no data intent, so the photo reaches the app only through the shared
        // file.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null)

        activity.top<FileAdditionScreen>().press(R.id.bConfirm)
        settle { filesOnServer(phone).isNotEmpty() }
        val key = filesOnServer(phone).single().get("url").asString.substringAfterLast('/')
        assertArrayEquals(photo, Backend.server.state.blobs[key]!!.second)
    }

    @Test
    fun `an empty document picked is refused by the server, whose message is shown`() {
        val phone = Backend.logIn()
        val activity = startAtMain()
        activity.openFiles().press(R.id.bAdd)
        activity.top<ItemsPopup>().press(text("photo.from.file"))
        var pick: Intent? = null
        settle { pick = shadowOf(activity).nextStartedActivityForResult?.intent; pick != null }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick!!.action)
        // A zero-byte PDF is returned as the picked document's uri. The app sends it, the server
        // refuses it, and the server's message shows in the window.
        val empty = File(activity.cacheDir, "пусто.pdf").apply { writeBytes(ByteArray(0)) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(empty)))
        activity.top<FileAdditionScreen>().press(R.id.bConfirm)
        settle(what = { activity.window.decorView.texts() }) { "The file has no content" in activity.window.decorView.texts() }
        // The refused file leaves nothing on the server.
        assertTrue(filesOnServer(phone).isEmpty())
    }

    @Test
    fun `the type filter and the search narrow my files, and an image opens`() {
        userWithFiles("кровь.png" to "analysis", "снимок.png" to "other", "выписка.pdf" to "other")
        val activity = startAtMain()
        // The page opened from the "Другое" row lists only files of type "other", so the analysis
        // file is absent.
        val files = activity.openFiles("Другое")
        settle(what = { files.texts() }) { files.texts().containsAll(listOf("снимок", "выписка")) }
        assertEquals(false, "кровь" in files.texts())

        files.press(R.id.bTypeFilter)
        val filter = activity.top<SelectItemTypePopup>()
        // Pressing the page's own type in the filter and confirming lifts the restriction:
        // afterwards all three files are listed.
        filter.press("Другое")
        filter.press(R.id.bConfirm)
        settle(what = { files.texts() }) { files.texts().containsAll(listOf("кровь", "снимок", "выписка")) }

        // Searching in upper case still finds the lower-case title, so the search ignores case.
        // Files that do not match leave the list.
        files.requireView().findViewById<ru.velnevan.views.SearchInputFileView>(R.id.etSearch).input.setText("СНИМ")
        settle(what = { files.texts() }) { "снимок" in files.texts() && "кровь" !in files.texts() && "выписка" !in files.texts() }
        // Only one row is left, so its icon opens that file's picture.
        files.press(R.id.ivIcon)
        activity.top<ImagePageScreen>()
    }

    @Test
    fun `the file editor keeps a new title and type on the server, and a blank title is refused`() {
        val phone = userWithFiles("кровь.png" to "analysis")
        val activity = startAtMain()
        activity.openFiles().openFileMenu("кровь").press(text("menu.file.about.file"))
        val editor = activity.top<FileEditorScreen>()
        // Each rename opens the input dialog, sets the text, saves, and returns to the editor.
        fun rename(title: String) {
            editor.press(R.id.bFileNameEdit)
            val dialog = activity.top<BasicDialogInputFragment>()
            dialog.requireView().views().filterIsInstance<EditText>().first().setText(title)
            dialog.press(text("menu.file.save"))
            activity.top<FileEditorScreen>()
        }
        // A blank title is refused, and the editor keeps the old title.
        rename("   ")
        settle(what = { editor.texts() }) { "кровь" in editor.texts() }
        rename("Анализ крови")
        editor.press(R.id.bFileTypeEdit)
        activity.top<ItemsPopup>().press("Заключения")
        settle { editor.texts().containsAll(listOf("Анализ крови", "Заключения")) }
        // Done sends both changes to the server. The new type's title "Заключения" maps to the
        // code "conclusion".
        editor.press(R.id.bDone)

        activity.top<FilesScreen>()
        settle { filesOnServer(phone).single().get("title").asString == "Анализ крови" }
        assertEquals("conclusion", filesOnServer(phone).single().getAsJsonObject("type").get("code").asString)
    }

    @Test
    fun `a deleted file leaves the server and the list`() {
        val phone = userWithFiles("кровь.png" to "analysis", "моча.png" to "analysis")
        val activity = startAtMain()
        val files = activity.openFiles()
        files.openFileMenu("кровь").press(text("menu.file.delete"))
        // Deletion happens only after the confirmation dialog's button is pressed, and the other
        // file stays.
        activity.top<BasicDialog>().press(text("alert.delete.file.done"))
        settle { filesOnServer(phone).map { it.get("title").asString } == listOf("моча") }
        settle(what = { files.texts() }) { "моча" in files.texts() && "кровь" !in files.texts() }
    }

    @Test
    fun `a download is asked of the system's download manager with the file's address, its name and the session's headers`() {
        val phone = userWithFiles("кровь.png" to "analysis")
        val activity = startAtMain()
        activity.openFiles().openFileMenu("кровь").press(text("menu.file.save"))
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one request reaches the system DownloadManager.
        settle { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(filesOnServer(phone).single().get("url").asString, request.uri.toString())
        // The destination file is named by the file's title plus its extension.
        assertEquals("кровь.png", request.destination.lastPathSegment)
        val session = GlobalContext.get().get<UserSession>()
        // The request's headers are (name, value) pairs, turned into a map so each can be checked
        // against the session's tokens.
        val headers = request.requestHeaders.associate { it.first to it.second }
        assertEquals(session.getTokenApp(), headers["token"])
        assertEquals(session.getUserToken(), headers["User-Token"])
    }

    @Test
    fun `a finished consultation's conclusion is saved as a PDF in the downloads, with a notification`() {
        Backend.logIn()
        val id = startedConsultation()
        Backend.server.writeConclusion(id, "Здоров")
        val activity = startAtMain()
        // The medcard page's consultation entry leads through the archive to the results screen,
        // whose download button saves the conclusion.
        activity.openMedcardPage().press(R.id.vgConsultation)
        activity.top<ArchiveScreen>().press("Иванова Анна Сергеевна")
        activity.top<ConsultationResultsScreen>().press(R.id.bDownload)

        val app = RuntimeEnvironment.getApplication()
        // The PDF goes to the public Downloads folder, in a folder named after the app, under a
        // name built from the order id with no extension.
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${app.getString(R.string.app_name)}/Заключение №$id")
        settle { pdf.exists() }
        // ISO-8859-1 maps each byte to one char, so the check sees the raw "%PDF" header.
        assertTrue(pdf.readText(Charsets.ISO_8859_1).startsWith("%PDF"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The notification's text is the same name as the saved file.
        assertTrue(notifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Заключение №$id" })
    }

    /**
     * Text of each shown TextView in the view's tree. It is used for the window's decor view,
     * where text outside the screens' fragments appears.
     */
    private fun View.texts() = views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
}
