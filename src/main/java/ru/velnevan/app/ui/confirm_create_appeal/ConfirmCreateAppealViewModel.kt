/*
 * Shows the details of an appeal before it is sent, and sends it when the user confirms. Creating
 * the view model starts loading the order info, maps it to a presentation model and posts it as
 * Content. startConsultation switches the screen to Loading and calls createDoctorRequest with the
 * same confirmHandling. On success it opens the chat menu and closes screens back to MainScreen.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class ConfirmCreateAppealViewModel(private val confirmHandling: ConfirmHandling,
                                   private val assistantInteractor: AssistantInteractor,
                                   private val mainScreenContentService: MainScreenNavigateManager,
                                   private val screensManager: ScreensManager,
                                   private val dialogsManager: DialogsManager,
                                   private val orderInfoAppealPresModelMapper: OrderInfoAppealPresModelMapper): ViewModel() {

    /**
     * Starts as Loading and changes to Content only when loadOrderInfo succeeds, so a failed load
     * leaves the screen on Loading with just a snackbar.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadOrderInfo()
    }

    fun startConsultation() {
        // Saved before the switch to Loading so that onError can post it back; if the value was
        // null, nothing is restored and the screen stays on Loading.
        val content = _screenState.value
        _screenState.postValue(ScreenState.Loading)
        confirmConsultation(content)
    }

    private fun confirmConsultation(content: ScreenState?) {
        viewModelScope.launch {
            flowHandler(assistantInteractor.createDoctorRequest(confirmHandling),
                onSuccess = { showChat() },
                onError = {
                    content?.let { _screenState.postValue(it) }
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun loadOrderInfo() {
        viewModelScope.launch {
            flowHandler(assistantInteractor.getConfirmHandlerInfo(confirmHandling).map { orderInfoAppealPresModelMapper.map(it) },
                onSuccess = { _screenState.postValue(ScreenState.Content(it)) },
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    private fun showChat() {
        // The chat menu is selected first, and then every screen above MainScreen is closed.
        mainScreenContentService.openMenu(Menu.CHAT, true)
        screensManager.closeUntil(MainScreen::class.java)
    }

}
