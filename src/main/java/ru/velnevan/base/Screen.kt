/*
 * Base fragment that injects the screens manager and hands subclasses the created view through
 * initView, which does nothing unless overridden.
 */
package ru.velnevan.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.screens_manager.ScreensManager

abstract class Screen(layoutId: Int) : Fragment(layoutId), KoinComponent {

    /**
     * Resolved lazily, on first use.
     */
    protected val screensManager by inject<ScreensManager>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    protected open fun initView(view: View) = Unit
}
