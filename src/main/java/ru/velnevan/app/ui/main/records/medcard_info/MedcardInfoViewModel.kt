/*
 * Loads medcards as soon as the view model is created and turns them into list widget items for
 * the popup. The interactor's flow is mapped through mapData, each emission is posted as Content
 * state, and failures are shown as a snackbar. Clicks on a card or on the cancel button are posted
 * as one-shot ScreenEvents on a SingleLiveEvent.
 */
package ru.velnevan.app.ui.main.records.medcard_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_cancel.ButtonCancel
import ru.velnevan.widgets.button_cancel.ButtonCancelItem
import ru.velnevan.widgets.medcard.info.MedcardInfoItem

class MedcardInfoViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper
) : ViewModel() {
    /**
     * Starts in Loading so the popup shows progress before the first emission, and nothing here
     * sets it back to Loading afterwards.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadedContent()
    }


    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.getMedcards()
                    .map {
                        mapData(it)
                    },
                { _screenState.postValue(ScreenState.Content(it)) },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }


    fun mapData(medcards: List<Medcard>): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>()
        // The cancel button title is read from the translation cache once per mapping.
        val title = translationInteractor.findTranslationInCache("records.medcards.info.button.title")
        // The last flag marks only the final card: with three medcards, only index 2 gets true.
        medcards.forEachIndexed { index, medcard ->
            medcardsToPresModelMapper.mapToMedcard(medcard, medcards.lastIndex == index).apply {
                onClick = { medcard ->
                    _screenEvent.postValue(ScreenEvent.Medcard(medcard.id))
                }
            }.run {
                MedcardInfoItem(this)
            }.also {
                items.add(it)
            }
        }
        // The cancel button always follows the cards, so an empty list still yields a single
        // cancel item.
        items.add(
            ButtonCancelItem(
                ButtonCancel(title).apply {
                    onClick = {
                        _screenEvent.postValue(ScreenEvent.Close)
                    }
                }
            )
        )

        return items
    }
}
