package ru.velnevan.domain.managers.main_navigate

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Switches the tabs of the main screen from anywhere in the app.
 */
interface MainScreenNavigateManager {
    fun getOnMainScreenMenuChangedSharedFlow(): MutableSharedFlow<MenuData>
    fun openMenu(menu: Menu, force: Boolean = false, args: Any? = null)
    fun getCurrentMenu(): MenuData
}
