package ru.velnevan.views.snackbar

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Material snackbars at the bottom of view's window. A null view or text shows nothing.
 */
object SnackbarUtils {

    fun showSnackbar(view: View?, text: String?) {
        if (view == null || text == null) return
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * duration is a Snackbar.LENGTH_* value or a time in milliseconds.
     */
    fun showSnackbar(view: View?, text: String?, actionText: String?, duration: Int, listener: View.OnClickListener) {
        if (view == null || text == null) return
        Snackbar.make(view, text, duration).setAction(actionText, listener).show()
    }
}
