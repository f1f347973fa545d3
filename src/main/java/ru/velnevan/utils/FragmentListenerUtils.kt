package ru.velnevan.utils

import androidx.fragment.app.Fragment

object FragmentListenerUtils {
    /**
     * Getting the fragment owner of the fragment
     *
     * @param listenerClass fragment owner class
     * @param fragment current fragment
     * @param T owner class
     */
    fun <T> getFragmentListener(fragment: Fragment, listenerClass: Class<T>): T =
        getFragmentListenerOrNull(fragment, listenerClass) ?: throw RuntimeException(
            "$fragment must implement ${listenerClass.toString()}"
        )

    fun <T> getFragmentListenerOrNull(fragment: Fragment, listenerClass: Class<T>): T? {
        val parent = fragment.parentFragment
        val activity = fragment.activity
        // The parent fragment wins over the activity when both match. A null parent or activity
        // never matches, so a detached fragment gives null.
        return when {
            listenerClass.isInstance(parent) -> listenerClass.cast(parent)
            listenerClass.isInstance(activity) -> listenerClass.cast(activity)
            else -> null
        }
    }
}
