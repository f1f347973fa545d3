/*
 * Loads the available communication channels, shows them as selectable widgets and sends the
 * chosen one for an order. The init block fetches the list once. Each click stores the choice,
 * enables the confirm button and rebuilds the whole widget list, so only the chosen type is
 * marked. postChoice records an analytics event, shows the loader and posts the choice. Success
 * emits Main; failure hides the loader and shows a snackbar.
 */
package ru.velnevan.app.ui.choice_communication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.confirm_create_order.CommunicationMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.choice_communication.CommunicationItem

/**
 * Offers the channels of communication for an order and sends the chosen one.
 */
class ChoiceCommunicationViewModel(
    private val orderId: Long?,
    private val communicationInteractor: CommunicationInteractor,
    private val communicationMapper: CommunicationMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Stays Loading until the channel list arrives; a failed fetch only shows a snackbar and
     * leaves it Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setLoaderVisibility = MutableLiveData<Boolean>()
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    /**
     * Starts disabled and is enabled by the first channel click; nothing here disables it again.
     */
    private val _setButtonEnable = MutableLiveData(false)
    val setButtonEnable: LiveData<Boolean> = _setButtonEnable

    /**
     * The last fetched list; mapWidgets rebuilds from it, so a change of selection needs no new
     * request.
     */
    private var communications: List<Communication> = emptyList()
    /**
     * Null until a channel is clicked, and postChoice does nothing while it is null. Widgets are
     * matched to it by type, not by index.
     */
    private var selectChoice: Communication? = null

    /**
     * The fetch runs once per view model, so it is not repeated while the view model survives.
     */
    init {
        viewModelScope.launch {
            flowHandler(
                communicationInteractor.getCommunication(),
                {
                    communications = it
                    // postValue is used because the flow callback may not run on the main thread.
                    _screenState.postValue(ScreenState.Content(mapWidgets()))
                },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * The list index becomes the widget id, and every channel whose type equals the selected type
     * is drawn as selected.
     */
    private fun mapWidgets(): List<WidgetItem> = communications.mapIndexed { index, item ->
        CommunicationItem(
            communicationMapper.map(item, index, item.type == selectChoice?.type).apply {
                // Each click rebuilds every widget, so the mark moves from the previous choice to
                // this one.
                onClick = {
                    selectChoice = item
                    _setButtonEnable.postValue(true)
                    _screenState.postValue(ScreenState.Content(mapWidgets()))
                }
            }
        )
    }

    fun postChoice() {
        // Without a selection nothing happens: no analytics, no loader and no request.
        val choice = selectChoice ?: return
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_CONFIRM.value,
            choice.type.value
        )
        // The loader is hidden only on failure; on success it stays up while the Main event leaves
        // the screen.
        _setLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // A null orderId is sent as 0.
            flowHandler(
                communicationInteractor.postCommunication(orderId ?: 0, choice.type),
                { _screenEvent.postValue(ScreenEvent.Main) },
                {
                    _setLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
