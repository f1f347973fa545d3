package ru.velnevan.domain.managers.main_navigate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MainScreenNavigateManagerImpl() : MainScreenNavigateManager {
    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val onMainScreenMenuChangedSharedFlow: MutableSharedFlow<MenuData> = MutableSharedFlow()
    override fun getOnMainScreenMenuChangedSharedFlow(): MutableSharedFlow<MenuData> =
        onMainScreenMenuChangedSharedFlow

    /**
     * Every assignment starts its emission in the calling thread and queues it in assignment order,
     * so closely spaced changes reach collectors in order. The initial HOME value is never emitted.
     */
    private var currentMenu: MenuData = MenuData(Menu.HOME)
        private set(value) {
            field = value
            sessionScope.launch(start = CoroutineStart.UNDISPATCHED) {
                onMainScreenMenuChangedSharedFlow.emit(value)
            }
        }


    override fun openMenu(menu: Menu, force: Boolean, args: Any?) {
        // Reopening the current menu is ignored unless force is set. A forced call replaces args
        // and emits again.
        if (currentMenu.menu == menu && !force) return
        currentMenu = MenuData(menu, args)
    }

    override fun getCurrentMenu(): MenuData {
        return currentMenu
    }
}
