/*
 * onCreate wires the activity-bound managers in a fixed order: the pickers before super.onCreate,
 * the others after setContentView. Only then does it start loading, on a fresh launch only, and it
 * reloads each time the session reports a log-out. start() fetches the session data on IO, picks
 * and shows the first screen, and then passes the launch intent to handleIntent. Later intents
 * arrive through onNewIntent. handleIntent sends an intent carrying call settings to the call
 * screen and any other intent to the deep-link resolver. Back presses go first to the visible top
 * screen, then close screens one by one.
 */
package ru.velnevan.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.app.managers.activities.StartActivitiesManagerImpl
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolver
import ru.velnevan.app.managers.dialogs.DialogsManagerImpl
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPickerImpl
import ru.velnevan.app.services.google_calendar.GoogleCalendarManagerImpl
import ru.velnevan.app.ui.call.CallScreen
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pin.enter.EnterPinCodeScreen
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.base.BackPressedHandler
import ru.velnevan.base.screens_manager.ScreensManagerImpl
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.api.app.AppDataSource
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.files.FilePickerManagerImpl
import ru.velnevan.domain.managers.network.NetworkConnectionManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManagerImpl
import ru.velnevan.domain.managers.pin_code.PinCodeManager

/**
 * The single activity: screens are fragments in vgScreenContainer, the call screen lies in
 * vgCallContainer above them. At start, and again after a log-out, it gets the app and guest
 * tokens, the translations and the palettes from the server, then shows the first screen.
 */
class MainActivity : AppCompatActivity() {

    /**
     * All injections are lazy; each is first resolved where onCreate uses it.
     */
    private val screensManager: ScreensManagerImpl by inject()
    private val dialogsManager: DialogsManagerImpl by inject()
    private val startActivitiesManager: StartActivitiesManagerImpl by inject()
    /**
     * Taken as implementation types because init(activity) exists only on the implementations, not
     * on the picker interfaces.
     */
    private val galleryPhotoPicker: GalleryPhotoPickerImpl by inject()
    private val cameraPhotoPicker: CameraPhotoPickerImpl by inject()
    private val filePickerManager: FilePickerManagerImpl by inject()
    private val googleCalendarManager: GoogleCalendarManagerImpl by inject()
    private val androidPermissionsManager: AndroidPermissionsManagerImpl by inject()
    private val networkConnectionManager: NetworkConnectionManager by inject()
    private val deepLinkResolver: DeepLinkResolver by inject()
    private val userSession: UserSession by inject()
    private val flavorsProvider: FlavorsProvider by inject()
    private val appDataSource: AppDataSource by inject()
    private val userDataSource: UserDataSource by inject()
    private val translationInteractor: TranslationInteractor by inject()
    private val mobilePalettesInteractor: MobilePalettesInteractor by inject()
    private val partnersInteractor: PartnersInteractor by inject()
    private val pinCodeManager: PinCodeManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pickers register their activity-result launchers, which must happen before ON_CREATE.
        galleryPhotoPicker.init(this)
        lifecycle.addObserver(galleryPhotoPicker.lifecycleGalleryPhotoPickerObserver)
        // init must come before the observer fires: its ON_CREATE handler reads the activity from
        // the reference set here, and without it the launcher stays null.
        cameraPhotoPicker.init(this)
        lifecycle.addObserver(cameraPhotoPicker.lifecycleCameraPhotoPickerObserver)
        filePickerManager.init(this)
        lifecycle.addObserver(filePickerManager.lifecycleFilePickerObserver)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_main)
        // Must precede start() and the collectors below, all of which show screens through this
        // manager.
        screensManager.init(this, R.id.vgScreenContainer, R.id.vgCallContainer)
        dialogsManager.init(this)
        startActivitiesManager.init(this)
        googleCalendarManager.init(this)
        androidPermissionsManager.init(this)
        lifecycle.addObserver(networkConnectionManager.lifecycleNetworkConnectionServiceObserver)
        // Registered with this activity as owner, so it stops being called once the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        })
        // Only on a fresh launch; after recreation the fragment manager restores the screen stack,
        // which start() would reset.
        if (savedInstanceState == null) {
            start()
        }
        // After a log-out the app starts again as a guest.
        lifecycleScope.launch {
            // Runs for the life of lifecycleScope; each log-out reruns start(), which authorizes
            // again only where a token is now null.
            userSession.onUserLoggedOutMutableSharedFlow.collect { start() }
        }
        // A VPN connection gets the error screen whose texts fall back to "vpn.*".
        lifecycleScope.launch {
            // Only a true value acts; a false one leaves whatever is showing as it is.
            networkConnectionManager.vpnConnectionSharedFlow.collect { connected ->
                if (connected) screensManager.showScreen(ErrorScreen.newInstance())
            }
        }
    }

    /**
     * A new intent for the running activity is handled at once. start() reads getIntent(), the
     * launch intent, so this one is seen only here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Each result, with its request code, is forwarded to the permissions manager set up in
     * onCreate.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        androidPermissionsManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun start() {
        lifecycleScope.launch {
            // The steps run in order, and the first exception skips the rest. isSuccess is true
            // only if every step finished.
            val loaded = withContext(Dispatchers.IO) {
                runCatching {
                    if (userSession.getTokenApp() == null) appDataSource.authorizeApplication()
                    if (userSession.getRefreshUserToken() == null) userDataSource.anonymousAuthorization()
                    // first() waits for each flow's first emission, so loading does not finish
                    // until every source has answered once.
                    translationInteractor.getTranslationsFromServer(userSession.getSelectedLanguage()).first()
                    // The partner's support contacts, which the contact and support choosers read from the session.
                    partnersInteractor.loadSupportContacts().first()
                    mobilePalettesInteractor.getColorsFromServer().first()
                }.isSuccess
            }
            when {
                // Load failure wins over every other case. Otherwise: authorized with a PIN due
                // gives EnterPinCodeScreen, authorized without one gives MainScreen, unauthorized
                // on B2C gives WelcomeScreen, and anything else gives LoginPhoneScreen. Each
                // choice replaces the whole stack.
                !loaded -> screensManager.resetStackAndShowScreen(ErrorScreen.newInstance())
                // checkIsNeedEnterPinCode is asked only for an authorized user, because && stops
                // at false.
                userSession.isAuthorized() && pinCodeManager.checkIsNeedEnterPinCode() ->
                    screensManager.resetStackAndShowScreen(EnterPinCodeScreen())
                userSession.isAuthorized() -> screensManager.resetStackAndShowScreen(MainScreen())
                flavorsProvider.flavor == Flavor.B2C -> screensManager.resetStackAndShowScreen(WelcomeScreen())
                else -> screensManager.resetStackAndShowScreen(LoginPhoneScreen())
            }
            // Runs after the first screen is shown, so a deep link opens on top of it. Every later
            // start() passes the same launch intent again.
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        // as? yields null both when the extra is absent and when it holds another type.
        val callSettings = intent.getSerializableExtra(ARG_CALL_SETTINGS) as? CallSettings
        if (callSettings != null) {
            // Removed so a later start(), which rereads the same launch intent, does not open the
            // call again.
            intent.removeExtra(ARG_CALL_SETTINGS)
            screensManager.showCallScreen(
                CallScreen.newInstance().apply { arguments?.putSerializable(ARG_CALL_SETTINGS, callSettings) }
            )
            // An intent with call settings never reaches the deep-link resolver.
            return
        }
        deepLinkResolver.resolve(intent)
    }

    /**
     * A screen that takes back presses itself registers its own callback, which comes before this
     * one. Here a top BackPressedHandler that returns true has handled the press; otherwise the top
     * screen is closed, and the last one closes the app.
     */
    private fun onBack() {
        // fragments lists screens in the order they were added, so with MainScreen and then a
        // doctor screen both visible, the doctor screen is taken.
        val top = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        if (top is BackPressedHandler && top.onBackPressed()) return
        closeTop()
    }

    private fun closeTop() {
        // With no back-stack entries left, back finishes the activity instead of closing a screen.
        if (supportFragmentManager.backStackEntryCount > 0) screensManager.closeTopScreen() else finish()
    }

    companion object {
        /**
         * The same key is used for the intent extra and for CallScreen's arguments.
         */
        const val ARG_CALL_SETTINGS = "callSettings"

        /**
         * Builds an explicit intent for this activity. A fresh launch opens the call after start()
         * shows the first screen; delivery through onNewIntent opens it at once.
         */
        fun generateStartCallIntent(context: Context, callSettings: CallSettings): Intent =
            Intent(context, MainActivity::class.java).putExtra(ARG_CALL_SETTINGS, callSettings)
    }
}
