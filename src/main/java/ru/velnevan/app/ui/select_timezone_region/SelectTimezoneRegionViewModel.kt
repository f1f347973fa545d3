/*
 * Joins the server's timezone list with the user's current timezone into rows, colouring and
 * marking the current one. Loading runs at creation and again on each retry. A failed save leaves
 * the list in place and shows a snackbar.
 */
package ru.velnevan.app.ui.select_timezone_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

/**
 * The server's timezones, the user's current one highlighted. A tap sets it on the server, which
 * makes TimezoneInteractor.onTimezoneChanged fire, and closes the screen.
 */
class SelectTimezoneRegionViewModel(
    private val timezoneInteractor: TimezoneInteractor,
    private val palettesInteractor: MobilePalettesInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadTimezones()
    }

    fun loadTimezones() {
        // setValue has to be called on the main thread, unlike the postValue calls that deliver
        // the result.
        _screenState.value = ScreenState.Loading
        viewModelScope.launch {
            // combine emits once both flows have emitted, and again whenever either one emits
            // later, so a new current timezone rebuilds the rows with the highlight moved. The
            // error lambda switches the screen to Error, where the retry view appears.
            flowHandler(
                timezoneInteractor.getAll().combine(timezoneInteractor.getCurrentTimezone()) { all, current ->
                    mapData(all, current)
                },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun mapData(all: List<Timezone>, current: Timezone): List<WidgetItem> =
        all.mapIndexed { index, timezone ->
            val isCurrent = timezone.id == current.id
            // Null parts are dropped before joining: name Moscow with offset +03:00 gives "Moscow
            // +03:00", and a null offset gives just the name. Only index size - 1 gets isLast, so
            // with 4 timezones that is index 3.
            SelectHeaderItemWidget(
                DialogItemPresModel(
                    id = timezone.id,
                    title = listOfNotNull(timezone.name, timezone.offset).joinToString(" "),
                    textColor = palettesInteractor.findColor(if (isCurrent) ColorCodes.LEAD2 else ColorCodes.COAL1),
                    select = isCurrent,
                    isLast = index == all.size - 1
                ).apply {
                    onClick = { changeTimezone(timezone.id) }
                }
            )
        }

    private fun changeTimezone(id: Long) {
        viewModelScope.launch {
            flowHandler(timezoneInteractor.setCurrentTimezone(id), {
                _screenEvent.postValue(ScreenEvent.Close)
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
