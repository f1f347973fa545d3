package ru.velnevan.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.ui.MainActivity

/**
 * Not a test: the README's start command. Starts the backend replacement and the app (App and
 * MainActivity, as the manifest starts them) and prints the first screen it shows, with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class ShowStartScreen {

    @Test
    fun start() {
        Backend.pointAppAtServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = activity.awaitScreen<androidx.fragment.app.Fragment>()
        println("Backend replacement: ${Backend.server.baseUrl}")
        println("First screen: ${screen.javaClass.name}")
        println("Texts shown: " + texts(screen.requireView()).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
