/*
 * Fetches the laboratories of a telecheckup step and keeps the one with the given id as a popup
 * card. The card's button asks the server to choose that laboratory for the step.
 */
package ru.velnevan.app.ui.labaratory.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.analyzes.popup.PopupItemWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.laboratory.LaboratoryPresModel

/**
 * One laboratory of a telecheckup research step; choosing it passes the step.
 */
class LaboratoryDetailsViewModel(
    private val telecheckupStepId: Long,
    private val laboratoryId: Long,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    init {
        viewModelScope.launch {
            // All of the step's laboratories are loaded and filtered here, so an id that is not in
            // the list gives an empty Content. The explicit WidgetItem type argument makes the
            // result a List<WidgetItem>.
            val flow = telecheckupInteractor.getLaboratoriesForTelecheckup(telecheckupStepId).map { labs ->
                labs.filter { it.id == laboratoryId }.map<_, WidgetItem> { lab ->
                    PopupItemWidget(LaboratoryPresModel(lab.id, lab.picture, lab.name, lab.address, lab.workTime).apply {
                        onClick = { selectLaboratory() }
                        onClickClose = { screenEvent.postValue(ScreenEvent.CloseScreen) }
                    })
                }
            }
            // On an error only a snackbar shows, and the state stays at Loading.
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }, dialogsManager::showThrowableSnackbar)
        }
    }

    private fun selectLaboratory() {
        viewModelScope.launch {
            // LaboratorySelected is posted only when the server answers true; a false answer posts
            // nothing.
            flowHandler(
                telecheckupInteractor.selectLaboratory(telecheckupStepId, laboratoryId),
                { if (it) screenEvent.postValue(ScreenEvent.LaboratorySelected) },
                dialogsManager::showThrowableSnackbar
            )
        }
    }
}
