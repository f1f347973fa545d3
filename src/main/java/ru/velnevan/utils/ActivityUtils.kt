/*
 * Activity and Fragment extension helpers for the keyboard, toasts, lock-screen display and
 * fragment navigation. The Fragment variants forward to their activity and do nothing when it is
 * null. turnScreenOnAndKeyguardOff and turnScreenOffAndKeyguardOn set and clear the same five
 * window flags, so they work as a pair. Every navigation helper commits with a state-loss-allowing
 * variant, so a commit made after state is saved does not throw.
 */
package ru.velnevan.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** Скрыть клавиатуру */
fun Activity.hideSoftwareKeyboard(delay: Long = 300, action: (() -> Unit)? = null) {
    // The content root's window token tells the input method which window's keyboard to hide.
    val view = findViewById<View>(android.R.id.content)
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    // The action is posted on the view after delay ms, 300 by default, so it runs on that view's
    // thread after the hide request.
    action?.let { view?.postDelayed({ it() }, delay) }
}

/** Показать клавиатуру */
fun Activity.showKeyboard(view: View): Boolean = inputMethodManager.showSoftInput(view, 0)

/** Скрыть клавиатуру из фрагмента; без activity ничего не происходит */
fun Fragment.hideSoftwareKeyboard(action: (() -> Unit)? = null) {
    // Always uses the activity version's default 300 ms delay, because this overload takes no
    // delay parameter.
    activity?.hideSoftwareKeyboard(action = action)
}

/** Показать клавиатуру из фрагмента */
fun Fragment.showSoftwareKeyboard(view: View) {
    // The Boolean returned by showKeyboard is dropped here.
    activity?.showKeyboard(view)
}

/** Показать сообщение */
fun Activity.toast(text: String, length: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, text, length).show()

/** Показать экран и дисбалировать лок */
fun Activity.turnScreenOnAndKeyguardOff() {
    // These setters exist only from API 27. On older versions only the window flags added below
    // take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }

    window.addFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
    )
}

/** Скрыть экран и включить лок */
fun Activity.turnScreenOffAndKeyguardOn() {
    // The activity setters and the window flags added by turnScreenOnAndKeyguardOff are
    // reverted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(false)
        setTurnScreenOn(false)
    }

    // clearFlags removes only these bits, so any other flags on the window stay set.
    window.clearFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
    )
}

/** Перейти на экран и избавиться от бэков */
fun AppCompatActivity.resetStackAndShow(@IdRes contentId: Int, screen: Fragment) {
    // The pop is queued before the replace is committed, so the back stack is emptied first.
    // Because the replace is not added to the back stack, Back cannot return to earlier screens.
    supportFragmentManager.backStack()
    supportFragmentManager
        .beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        .replace(contentId, screen, screen.javaClass.name)
        .commitAllowingStateLoss()
}

/** Закрыть до экрана */
fun AppCompatActivity.closeUntil(screen: Fragment, needTransition: Boolean) {
    // Only the topmost back stack entry is popped.
    supportFragmentManager
        .popBackStack()

    supportFragmentManager
        .beginTransaction()
        .also { transaction ->
            if (needTransition) {
                // Without needTransition, no transition is set and the removal is not animated.
                transaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            }
        }
        .remove(screen)
        .commitNowAllowingStateLoss()
}

/** Убрать экран */
fun AppCompatActivity.fragmentHide(screen: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .remove(screen)
        .commitAllowingStateLoss()
}

/** Открыть экран */
fun AppCompatActivity.fragmentOpen(contentId: Int, screen: Fragment) {
    // A null tag means this screen cannot be looked up by tag, unlike in resetStackAndShow, and no
    // back stack entry is added.
    supportFragmentManager
        .beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .replace(contentId, screen, null)
        .commitAllowingStateLoss()
}

/** Очистить бэкстек */
fun FragmentManager.backStack() {
    // A null name together with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued, not
    // run at once.
    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}
