package ru.velnevan.app.ui.select_host

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.widgets.host.HostItem
import ru.velnevan.widgets.host.HostPresModel

/**
 * Lists HostsManager's hosts, the current one checked (and listed even when it is not among
 * them). A tap stores the chosen host as the current one.
 */
class SelectHostViewModel(
    private val hostsManager: HostsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        val current = hostsManager.getCurrentHost()
        val hosts = (listOf(current) + hostsManager.getAllHosts()).distinct()
        _screenState.value = ScreenState.Content(hosts.map { host ->
            HostItem(HostPresModel(host, host == current).apply {
                onClick = { changeHost(it) }
            })
        })
    }

    private fun changeHost(host: String) {
        hostsManager.changeCurrentHost(host)
        _screenEvent.value = ScreenEvent.Close
    }
}
