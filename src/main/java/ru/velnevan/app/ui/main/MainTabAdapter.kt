package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Pages of the main screen, one per Menu entry; TabBinder picks each page's fragment.
 */
class MainTabAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle), KoinComponent {

    private val tabBinder by inject<TabBinder>()

    override fun getItemCount(): Int = TabType.TABS_COUNT.value

    override fun createFragment(position: Int): Fragment = tabBinder.getFragmentByPosition(position)
}
