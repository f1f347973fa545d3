/*
 * Hosts the main screen: a tab bar over a ViewPager2 whose pages come from MainTabAdapter, with
 * swiping turned off so pages change only through changeMenu. Tab clicks and the view model's
 * selectedMenu both go through changeMenu, which moves the tab bar highlight and the pager
 * together and reports the choice back to MainViewModel. Badge, visibility and adapter-refresh
 * flags flow one way from the view model's LiveData into the views. A soft-keyboard listener feeds
 * keyboard state back to the view model.
 */
package ru.velnevan.app.ui.main

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.rw.keyboardlistener.KeyboardUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TabBarDrView
import ru.velnevan.views.TabBarItemDrView

class MainScreen : MvvmScreen<MainViewModel>(R.layout.s_main) {

    override val viewModel by viewModel<MainViewModel>()
    private val tabBinder by inject<TabBinder>()
    private var tabAdapter: MainTabAdapter? = null
    private var tabBar: TabBarDrView? = null
    private var tHome: TabBarItemDrView? = null
    private var tChat: TabBarItemDrView? = null
    private var tMedcard: TabBarItemDrView? = null
    private var nsPagerTabs: ViewPager2? = null
    private var keyboardListener: KeyboardUtils.SoftKeyboardToggleListener? = null


    override fun initView(view: View) {
        tabBar = view.findViewById(R.id.tabBar)
        tHome = view.findViewById(R.id.tHome)
        tChat = view.findViewById(R.id.tChat)
        // The records tab view is found by the tRecords id, and notificationMyNotes drives its
        // badge.
        tMedcard = view.findViewById(R.id.tRecords)
        nsPagerTabs = view.findViewById(R.id.nsPagerTabs)
        tabAdapter = MainTabAdapter(childFragmentManager, lifecycle)

        // Ids that are not one of the three tabs map to null and are ignored, so unknown items
        // change nothing.
        tabBar?.setOnItemClickedCallback { id ->
            val menu = when (id) {
                R.id.tHome -> Menu.HOME
                R.id.tChat -> Menu.CHAT
                R.id.tRecords -> Menu.RECORDS
                else -> null
            }
            menu?.let {
                changeMenu(it)
            }
        }

        nsPagerTabs?.apply {
            // Keeps TABS_COUNT pages alive on each side of the current one, so switching tabs does
            // not recreate the adapter's fragments.
            offscreenPageLimit = TabType.TABS_COUNT.value
            adapter = tabAdapter
            // The pager is indexed by Menu ordinal, but the tab bar by tabBinder's position, so
            // HOME is selected through both mappings separately; the jump is not animated.
            setCurrentItem(Menu.HOME.ordinal, false)
            tabBar?.changeSelectedItem(tabBinder.getPositionByItem(Menu.HOME))
            // Turns off swiping, so the page changes only through changeMenu.
            isUserInputEnabled = false
        }

        // The keyboard's visible flag goes to checkChat, which hides the tab bar while the
        // keyboard is up, but only when the chat is open.
        val listener = KeyboardUtils.SoftKeyboardToggleListener {
            viewModel.checkChat(it)
        }
        // The listener is kept so onDestroyView can unregister it from the activity before the
        // view goes away.
        keyboardListener = listener
        KeyboardUtils.addKeyboardToggleListener(activity, listener)

        with(viewModel) {
            observe(notificationMyNotes, ::setNotificationMyNotes)
            observe(notificationChat, ::setNotificationChat)
            observe(chatTabVisibility, ::setChatTabVisibility)
            observe(tabBarVisibility, ::setTabVisibility)
            // A menu pushed by the navigate manager follows the same path as a tab click;
            // onMenuClicked does not post selectedMenu, so this does not loop.
            observe(selectedMenu, ::changeMenu)
            observe(upDatePageAdapter, ::refreshPageAdapter)
        }
    }

    override fun onDestroyView() {
        keyboardListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        keyboardListener = null
        super.onDestroyView()
    }

    /**
     * Moves the highlight and the page together, then lets the view model clear the matching badge
     * and record whether the chat is open.
     */
    private fun changeMenu(it: Menu) {
        tabBar?.changeSelectedItem(tabBinder.getPositionByItem(it))
        nsPagerTabs?.setCurrentItem(it.ordinal, false)
        viewModel.onMenuClicked(it)
    }

    private fun setNotificationMyNotes(value: Boolean) {
        tMedcard?.setNotifications(value)
    }

    private fun setNotificationChat(value: Boolean) {
        tChat?.setNotifications(value)
    }

    private fun setChatTabVisibility(value: Boolean) {
        tChat?.goneIf(!value)
    }

    private fun setTabVisibility(value: Boolean) {
        tabBar?.goneIf(!value)
    }

    private fun refreshPageAdapter(value: Boolean) {
        // Only a true value triggers a rebuild, so the initial false does nothing.
        if (!value) return
        // Detaching the adapter before reattaching the same instance makes ViewPager2 lay its
        // pages out again from the adapter.
        nsPagerTabs?.adapter = null
        nsPagerTabs?.apply {
            offscreenPageLimit = TabType.TABS_COUNT.value
            adapter = tabAdapter
        }
    }
}
