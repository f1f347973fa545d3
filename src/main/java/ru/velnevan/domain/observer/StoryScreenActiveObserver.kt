package ru.velnevan.domain.observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Knows whether the stories screen is in front: added to its lifecycle, it is active from resume
 * to pause.
 */
class StoryScreenActiveObserver {

    var isStoriesActive: Boolean = false
        private set

    val lifecycleStoriesActiveObserver: LifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            isStoriesActive = true
        }

        override fun onPause(owner: LifecycleOwner) {
            isStoriesActive = false
        }
    }
}
