/*
 * Base for fragments without a view model. It injects the screens manager lazily and, once the
 * view exists, calls initView with the saved state and then applyTheme. Both hooks do nothing
 * unless a subclass overrides them.
 */
package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.screens_manager.ScreensManager

/**
 * A screen without a view model. applyTheme runs right after initView.
 */
open class BaseFragment(layoutId: Int) : Fragment(layoutId), KoinComponent {

    protected val screensManager by inject<ScreensManager>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        applyTheme()
    }

    protected open fun initView(view: View, savedInstanceState: Bundle?) = Unit

    protected open fun applyTheme() = Unit
}
