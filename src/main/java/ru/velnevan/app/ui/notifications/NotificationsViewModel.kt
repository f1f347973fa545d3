package ru.velnevan.app.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

class NotificationsViewModel(
    private val notificationsToPresModelMapper: NotificationsToPresModelMapper,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val userInteractor: UserInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvents = MutableLiveData<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    init {
        // A guest never loads notifications here. Loading waits for a login signal, and the screen
        // is asked to show the authorization prompt.
        if (!userSession.isAuthorized()) {
            // The subscription starts before the prompt is posted, so a login that follows the
            // prompt still triggers a load.
            subscribeOnAuthorizationComplete()
            _screenEvents.postValue(
                ScreenEvent.AuthorizationRequired(
                    text = translationInteractor.findTranslationInCache("authorize.suggest.notifications.text")
                )
            )
        } else {
            loadNotifications()
        }
    }

    fun loadNotifications() {
        // Each call starts a new collection in viewModelScope. Results replace screenState, and
        // that collection is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            flowHandler(
                userInteractor.loadedNotifications()
                    // The unread ones are marked read on the server once they are shown.
                    .onEach { notifications -> markNotificationsAsRead(notifications.filter { !it.isRead }) }
                    .map { notificationsToPresModelMapper.map(it) },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    internal fun markNotificationsAsRead(notifications: List<Notification>) {
        // An empty list returns early, so no request is made with no ids.
        if (notifications.isEmpty()) return

        viewModelScope.launch {
            flowHandler(
                userInteractor.notificationsAsRead(
                    notifications
                        .map { it.id }
                )
            )
        }
    }

    private fun subscribeOnAuthorizationComplete() {
        viewModelScope.launch {
            // Every emission of the login flow reloads notifications, not just the first.
            flowHandler(
                userSession.onUserLoggedMutableSharedFlow,
                { loadNotifications() }
            )
        }
    }
}
