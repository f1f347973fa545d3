/*
 * Declares screen navigation over fragments: showing and closing a separate call screen, pushing
 * and popping main screens by tag or class, and reading the back stack state.
 */
package ru.velnevan.base.screens_manager

import androidx.fragment.app.Fragment

interface ScreensManager {
    fun showCallScreen(screen: Fragment)
    fun closeCallScreen()

    fun showScreen(
        screen: Fragment,
        showScreenSettings: ShowScreenSettings = ShowScreenSettings(),
        tag: String? = null
    )
    fun resetStackAndShowScreen(screen: Fragment)
    fun closeTopScreen()
    fun closeScreenWithTag(tag: String)
    /**
     * By default the matching screen stays open and its removal runs with a transition.
     */
    fun closeUntil(screenClass: Class<*>, inclusive: Boolean = false, needTransition: Boolean = true)
    fun toBack(count: Int)
    fun back()
    fun popFragment(tag: String)
    fun findFragmentByTag(tag: String): Fragment?
    fun getBackStackEntryCount(): Int

    fun verifyShowScreen(value: String): Boolean
}
