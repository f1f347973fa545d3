// Stand-in for a keyboard-visibility listener library (com.rw.keyboardlistener), which no registry
// serves: it watches the activity's root view on each global layout and reports the soft keyboard
// as shown while the visible part of the window is smaller than the root view by a sixth or more,
// until the listener is removed.
package com.rw.keyboardlistener

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

object KeyboardUtils {

    private val watchers = mutableMapOf<SoftKeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    /** Reports only changes, starting from hidden. Does nothing without an activity. */
    @JvmStatic
    fun addKeyboardToggleListener(activity: Activity?, listener: SoftKeyboardToggleListener) {
        val root: View = activity?.window?.decorView?.findViewById(android.R.id.content) ?: return
        var visible = false
        val frame = Rect()
        val watcher = ViewTreeObserver.OnGlobalLayoutListener {
            root.getWindowVisibleDisplayFrame(frame)
            val fullHeight = root.rootView.height
            val nowVisible = fullHeight > 0 && fullHeight - frame.height() >= fullHeight / 6
            if (nowVisible != visible) {
                visible = nowVisible
                listener.onToggleSoftKeyboard(nowVisible)
            }
        }
        watchers[listener] = root to watcher
        root.viewTreeObserver.addOnGlobalLayoutListener(watcher)
    }

    @JvmStatic
    fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
        val (root, watcher) = watchers.remove(listener) ?: return
        root.viewTreeObserver.removeOnGlobalLayoutListener(watcher)
    }
}
