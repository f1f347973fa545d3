/*
 * Holds the main screen's state as LiveData: badge flags for the records and chat tabs, tab bar
 * and chat tab visibility, the menu to select and an adapter-refresh flag. For authorized users it
 * collects appointment and assistant flows in viewModelScope, raising the matching badge on each
 * emission, and starts a timezone check. The menu flow from MainScreenNavigateManager is collected
 * for every user and reposted as selectedMenu. Menu choices from the screen clear badges and write
 * the chat-open flag into UserSession, which checkChat later reads.
 */
package ru.velnevan.app.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.services.device_timezone.DeviceTimezoneService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class MainViewModel(
    private val mainScreenNavigateManager: MainScreenNavigateManager,
    private val userSession: UserSession,
    private val userInteractor: UserInteractor,
    deviceTimezoneService: DeviceTimezoneService,
    private val assistantInteractor: AssistantInteractor
) : ViewModel() {

    /**
     * Badge on the records tab, set true on each appointment state emission and cleared when
     * RECORDS is chosen.
     */
    private val _notificationMyNotes = MutableLiveData<Boolean>(false)
    val notificationMyNotes: LiveData<Boolean> = _notificationMyNotes

    private val _notificationChat = MutableLiveData<Boolean>(false)
    val notificationChat: LiveData<Boolean> = _notificationChat

    private val _upDatePageAdapter = MutableLiveData<Boolean>(false)
    val upDatePageAdapter: LiveData<Boolean> = _upDatePageAdapter

    private val _tabBarVisibility = MutableLiveData<Boolean>(true)
    val tabBarVisibility: LiveData<Boolean> = _tabBarVisibility

    /**
     * Read once from the session at construction; nothing in this class updates it afterwards.
     */
    private val _chatTabVisibility = MutableLiveData<Boolean>(userSession.isChatAvailable())
    val chatTabVisibility: LiveData<Boolean> = _chatTabVisibility

    /**
     * Created without a value, so observers are not called until the navigate flow emits.
     */
    private val _selectedMenu = MutableLiveData<Menu>()
    val selectedMenu: LiveData<Menu> = _selectedMenu

    /**
     * Badge subscriptions and the timezone check start only if the session is already authorized
     * when the view model is built; logging in later does not start them for this instance.
     */
    init {
        if (userSession.isAuthorized()) {
            subscribeOnChangeAppointmentState()
            subscribeOnMessageAssistantState()
            deviceTimezoneService.checkTimezone()
        }
        subscriptionsMenuChanged()
    }

    /**
     * postValue delivers on the main thread later, so badges clear asynchronously. Every branch
     * rewrites chatOpen; for example, HOME sets it false.
     */
    fun onMenuClicked(menu: Menu) {
        when (menu) {
            Menu.RECORDS -> {
                _notificationMyNotes.postValue(false)
                setChatOpen(false)
            }
            Menu.CHAT -> {
                _notificationChat.postValue(false)
                setChatOpen(true)
            }
            else -> setChatOpen(false)
        }
    }

    /**
     * The flag lives in UserSession rather than here, and checkChat reads it back.
     */
    private fun setChatOpen(value: Boolean) {
        userSession.chatOpen = value
    }

    /**
     * Example: with the chat open, a shown keyboard (visible = true) sets tab bar visibility
     * false, and a hidden one restores it. With the chat closed the call does nothing, so the bar
     * keeps its last value. It uses setValue, which applies at once and must run on the main
     * thread.
     */
    fun checkChat(visible: Boolean) {
        if (userSession.chatOpen) _tabBarVisibility.value = !visible
    }

    private fun subscribeOnChangeAppointmentState() {
        // Collection runs in viewModelScope and stops when the view model is cleared; each
        // emission, whatever its value, raises the badge.
        viewModelScope.launch {
            flowHandler(
                userInteractor.onChangeAppointmentState, onSuccess = {
                    _notificationMyNotes.postValue(true)
                }
            )
        }
    }

    private fun subscribeOnMessageAssistantState() {
        viewModelScope.launch {
            flowHandler(
                assistantInteractor.onAssistantExistenceChanged, onSuccess = {
                    _notificationChat.postValue(true)
                }
            )
        }
    }

    /**
     * Subscribed for every user; the menu from each emission is reposted so MainScreen switches
     * tab through changeMenu.
     */
    private fun subscriptionsMenuChanged() {
        viewModelScope.launch {
            flowHandler(
                mainScreenNavigateManager.getOnMainScreenMenuChangedSharedFlow(),
                onSuccess = { data ->
                    _selectedMenu.postValue(data.menu)
                })
        }
    }
}
