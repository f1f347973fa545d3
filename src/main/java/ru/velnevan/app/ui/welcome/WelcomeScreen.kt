/*
 * Shows a looping video from the app assets behind two buttons. Log-in opens the phone login
 * screen, and guest, shown only for the B2C flavor, resets the stack to the main screen. initView
 * builds one ExoPlayer, binds it to the PlayerView and gives it the clip on repeat-all. The
 * lifecycle callbacks then play it in onResume, pause it in onPause and onStop, and release it in
 * onDestroy; each player call is null-safe, so one made before initView does nothing.
 */
package ru.velnevan.app.ui.welcome

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView

class WelcomeScreen : BaseFragment(R.layout.s_welcome) {

    private val flavorsProvider by inject<FlavorsProvider>()
    private var vPlayer: PlayerView? = null
    private var bLogIn: TranslatableTextDrView? = null
    private var bGuest: TranslatableTextDrView? = null
    private var exoPlayer: ExoPlayer? = null
    private var mediaItem: MediaItem? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        vPlayer = view.findViewById(R.id.vPlayer)
        bGuest = view.findViewById(R.id.bGuest)
        bLogIn = view.findViewById(R.id.bLogIn)

        exoPlayer = ExoPlayer.Builder(view.context).build()
        vPlayer?.apply {
            player = exoPlayer
            requestFocus()
        }
        // goneIf gets true for every flavor other than B2C.
        bGuest?.goneIf(flavorsProvider.flavor != Flavor.B2C)

        mediaItem = MediaItem.Builder()
            .setUri(Uri.parse("asset:///video/v3_10_sec.mp4"))
            .build()
        mediaItem?.let { exoPlayer?.setMediaItem(it) }
        // REPEAT_MODE_ALL restarts the single item when it ends, so the clip loops without any
        // completion handling.
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ALL

        bLogIn?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen.newInstance(true))
        }
        bGuest?.setOnClickListener {
            screensManager.resetStackAndShowScreen(MainScreen())
        }
    }

    override fun onResume() {
        super.onResume()
        exoPlayer?.prepare()
        exoPlayer?.playWhenReady = true
        exoPlayer?.play()
    }

    override fun onPause() {
        super.onPause()
        exoPlayer?.pause()
        exoPlayer?.playWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        exoPlayer?.pause()
        exoPlayer?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer?.stop()
        exoPlayer?.clearMediaItems()
        // After release this player cannot be used again, and only initView builds a new one.
        exoPlayer?.release()
    }

}
