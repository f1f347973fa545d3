/*
 * Loads the bank cards and maps them into card items for the screen. It reloads after a deletion
 * and whenever the interactor's card-added flow emits. Every load first posts Loading, then
 * Content or Error. A click on a card posts a CreateMenu event with its id. A failed deletion
 * keeps the list and shows a snackbar.
 */
package ru.velnevan.app.ui.bank_cards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.widgets.bank_card.BankCardItem

class BankCardsViewModel(
    private val bankInteractor: BankInteractor,
    private val dialogsManager: DialogsManager,
    private val bankCardToPresModelMapper: BankCardToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadBankCardsFromServer()
        // A card bound on the binding screen shows up here at once.
        viewModelScope.launch {
            flowHandler(this, bankInteractor.onBankCardAddedMutableSharedFlow, { loadBankCardsFromServer() })
        }
    }

    fun loadBankCardsFromServer() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                bankInteractor.getBankCards(),
                { cards ->
                    _screenState.postValue(ScreenState.Content(cards.mapIndexed { index, card ->
                        BankCardItem(bankCardToPresModelMapper.map(card, index == cards.lastIndex).apply {
                            onClick = { _screenEvent.postValue(ScreenEvent.CreateMenu(it.id)) }
                        })
                    }))
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun deleteCard(id: Long) {
        viewModelScope.launch {
            flowHandler(
                bankInteractor.deleteBankCard(id),
                { loadBankCardsFromServer() },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }
}
