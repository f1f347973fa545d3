/*
 * Drives fragment navigation for one activity held weakly, adding screens to two containers that
 * share the activity's support FragmentManager back stack. init must run first, since it stores
 * the activity and the container ids the other methods read. Most show and close methods return
 * silently when the activity has been collected or its state is already saved. Closing pops the
 * shared back stack, hides a tagged fragment, or removes top fragments until a given class is on
 * top.
 */
package ru.velnevan.base.screens_manager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.lang.ref.WeakReference
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.utils.closeUntil
import ru.velnevan.utils.fragmentHide
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.logD
import ru.velnevan.utils.resetStackAndShow

class ScreensManagerImpl : ScreensManager {
    private companion object {
        @Deprecated("Use logTag()")
        const val LOG_TAG = "ScreensManager"
    }

    /**
     * Container view id for main screens; 0 until init runs.
     */
    private var mScreenContainerId: Int = 0
    private var mCallContainerId: Int = 0

    /**
     * init sets both refs to the same activity; being lateinit, any call before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivityCallWeakRef: WeakReference<AppCompatActivity>
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>

    fun init(activity: AppCompatActivity, screenContainerId: Int, callContainerId: Int) {
        mActivityCallWeakRef = WeakReference(activity)
        mActivityWeakRef = WeakReference(activity)
        mScreenContainerId = screenContainerId
        mCallContainerId = callContainerId
    }

    override fun showCallScreen(screen: Fragment) {
        logD(LOG_TAG, "Current screen: ${screen.javaClass.name}")
        val activity = mActivityCallWeakRef.get()
        activity?.hideSoftwareKeyboard {
            if (activity.supportFragmentManager.isStateSaved) return@hideSoftwareKeyboard
            val fragment =
                activity.supportFragmentManager.findFragmentById(mCallContainerId)
            // If the call container already shows a fragment of exactly this class, nothing is
            // added, so showing the same screen class twice in a row leaves one instance.
            if (fragment != null && fragment.javaClass == screen.javaClass) return@hideSoftwareKeyboard
            // The screen is added rather than replaced, so the screen beneath stays, and it goes
            // on the back stack so closeCallScreen can pop it.
            activity.supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(mCallContainerId, screen, screen.javaClass.name)
                .addToBackStack(null)
                .commitAllowingStateLoss()

        }
    }

    override fun closeCallScreen() {
        val activity = mActivityCallWeakRef.get()
        activity?.run {
            if (activity.supportFragmentManager.isStateSaved) return
            hideSoftwareKeyboard()
            activity.supportFragmentManager
                .findFragmentById(mCallContainerId)
                ?.let {
                    // This pops the newest entry of the shared back stack, which belongs to the
                    // main container if a main screen was added after the call screen.
                    activity.supportFragmentManager.popBackStack()
                }
        }
    }

    override fun showScreen(
        screen: Fragment,
        showScreenSettings: ShowScreenSettings, tag: String?
    ) {
        logD(LOG_TAG, "Current screen: ${screen.javaClass.name}")
        val activity = mActivityWeakRef.get()

        activity?.run {
            hideSoftwareKeyboard(if (screen is MvvmBottomSheetFragment<*>) 300L else 0L) {
                if (activity.supportFragmentManager.isStateSaved) return@hideSoftwareKeyboard
                val fragment =
                    activity.supportFragmentManager.findFragmentById(mScreenContainerId)
                // This applies the same exact-class duplicate rule as call screens, against the
                // main container.
                if (fragment != null && fragment.javaClass == screen.javaClass) return@hideSoftwareKeyboard
                val transaction = activity.supportFragmentManager.beginTransaction()
                // Custom animations replace the transition when given; otherwise bottom sheets
                // fade and other screens use the open transition.
                showScreenSettings.customAnimation?.run {
                    transaction.setCustomAnimations(
                        enter, exit, enter, exit
                    )
                } ?: run {
                    if (screen is MvvmBottomSheetFragment<*>)
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    else
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                }
                transaction
                    .add(mScreenContainerId, screen, tag ?: screen.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun verifyShowScreen(value: String): Boolean {
        // Returns false when the activity is gone, no fragment has this tag, or it exists but is
        // not visible.
        return mActivityWeakRef.get()?.supportFragmentManager?.findFragmentByTag(value)?.isVisible ?: false
    }


    override fun resetStackAndShowScreen(
        screen: Fragment,
    ) {
        logD(LOG_TAG, "Current screen: ${screen.javaClass.name}")
        val activity = mActivityWeakRef.get()
        activity?.run {
            if (activity.supportFragmentManager.isStateSaved) return
            hideSoftwareKeyboard()
            activity.resetStackAndShow(
                mScreenContainerId,
                screen,
            )
        }

    }

    override fun closeTopScreen() {
        val activity = mActivityWeakRef.get()
        activity?.run {
            if (activity.supportFragmentManager.isStateSaved) return
            hideSoftwareKeyboard()
            activity.supportFragmentManager.findFragmentById(mScreenContainerId)
                ?.let {
                    // Pops only when the main container holds a fragment.
                    activity.supportFragmentManager.popBackStack()
                }
        }
    }

    override fun toBack(count: Int) {
        for (x in 0..count) {
            back()
        }
    }

    override fun back() {
        val activity = mActivityWeakRef.get()
        // Unlike the close methods, this has no saved-state check; popBackStack is asynchronous,
        // so the entry count drops only after it executes.
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun closeScreenWithTag(tag: String) {
        val activity = mActivityWeakRef.get()
        activity?.run {
            if (activity.supportFragmentManager.isStateSaved) return
            activity.supportFragmentManager.findFragmentByTag(tag)
                ?.let {
                    // Hides the tagged fragment instead of popping it, and leaves the keyboard as
                    // is.
                    activity.fragmentHide(it)
                }
        }
    }

    override fun closeUntil(screenClass: Class<*>, inclusive: Boolean, needTransition: Boolean) {
        val activity = mActivityWeakRef.get()
        activity?.run {
            if (activity.supportFragmentManager.isStateSaved) return
            hideSoftwareKeyboard()
            // The loop ends only when the container is empty or its top fragment has exactly
            // screenClass, so subclasses don't match; when inclusive, that fragment is also passed
            // to closeUntil.
            do {
                val fragment =
                    activity.supportFragmentManager.findFragmentById(mScreenContainerId)
                        ?: break
                if (fragment.javaClass == screenClass) {
                    if (inclusive) {
                        activity.closeUntil(fragment, needTransition)
                    }
                    break
                }
                activity.closeUntil(fragment, needTransition)
            } while (true)
        }
    }

    override fun popFragment(tag: String) {
        val activity = mActivityWeakRef.get()
        activity?.run {
            // The tag is matched against back stack entry names, and POP_BACK_STACK_INCLUSIVE also
            // pops that entry with everything above it.
            supportFragmentManager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun findFragmentByTag(tag: String): Fragment? {
        return mActivityWeakRef.get()?.run {
            supportFragmentManager?.findFragmentByTag(tag)
        }
    }

    override fun getBackStackEntryCount(): Int {
        return mActivityWeakRef.get()?.run {
            // Returns 0 when the activity has been collected.
            supportFragmentManager?.backStackEntryCount
        } ?: 0
    }
}
