/*
 * Crash screen that fills its title, description and restart button from cached translations and
 * restarts the app when the button is tapped.
 */
package ru.velnevan.app.ui.crash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.triggerRebirth

/**
 * Shown after a crash, in a process of its own start: it apologises and restarts the app.
 */
class CrashActivity : AppCompatActivity() {

    /**
     * A lazy Koin delegate, resolved on first use in onCreate.
     */
    private val translationInteractor: TranslationInteractor by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_crash)
        // Every text on this screen comes from findTranslationInCache by key.
        findViewById<TextView>(R.id.tvTitle).text = translationInteractor.findTranslationInCache("crash.title")
        findViewById<TextView>(R.id.tvDescription).text =
            translationInteractor.findTranslationInCache("crash.description")
        findViewById<TextView>(R.id.bRestart).apply {
            text = translationInteractor.findTranslationInCache("crash.button.text")
            // Tapping the button calls triggerRebirth; the screen has no other action.
            setOnClickListener { triggerRebirth() }
        }
    }
}
