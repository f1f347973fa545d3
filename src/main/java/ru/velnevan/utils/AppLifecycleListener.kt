/*
 * A lifecycle observer flips a shared flag: ON_START sets isVisible to true, ON_STOP sets it to
 * false, and every other event leaves it unchanged.
 */
package ru.velnevan.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class AppLifecycleListener {

    val lifecycleAppObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            isVisible = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            isVisible = false
        }
    }

    companion object {
        private const val LOG_TAG = "isBackgrounded"
        /**
         * Held in the companion, so all instances share one value; it reads false until an
         * observer sees ON_START, and only lifecycleAppObserver can change it.
         */
        var isVisible: Boolean = false
            private set
    }
}
