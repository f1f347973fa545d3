/*
 * Loads one call card for a popup and turns it into a presentation model. The call button hands a
 * phone number to the phone app. With no card id nothing loads and the state stays Loading. A
 * failed load shows a snackbar and also leaves the state at Loading.
 */
package ru.velnevan.app.ui.call_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.telemed.TelemedInteractor

/**
 * A call card by its id; the call itself goes to the phone app.
 */
class CallViewModel(
    private val callCardId: Long?,
    private val telemedInteractor: TelemedInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        callCardId?.let { id ->
            viewModelScope.launch {
                flowHandler(telemedInteractor.getCallCard(id), { card ->
                    _screenState.postValue(ScreenState.Content(CallPresModel(card.title, card.subTitle, card.description, card.buttonText, card.phone)))
                }, { dialogsManager.showThrowableSnackbar(it) })
            }
        }
    }

    /**
     * Only opens the phone app with the number; nothing is dialed from here.
     */
    fun onCall(phone: String) = startActivitiesManager.openPhoneApp(phone)
}
