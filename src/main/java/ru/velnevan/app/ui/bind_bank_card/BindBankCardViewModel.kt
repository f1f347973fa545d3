package ru.velnevan.app.ui.bind_bank_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.bank.BankInteractor

/**
 * Binding happens on the billing service's page; on leaving, the server is asked whether a card
 * was added, and the other screens are told so.
 */
class BindBankCardViewModel(
    private val bankInteractor: BankInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadBindPage()
    }

    fun loadBindPage() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                bankInteractor.getBankCardsBind(),
                { bind ->
                    _screenState.postValue(bind.url?.let { ScreenState.Content(it) } ?: ScreenState.Error)
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /** A failed check means no card was added: the screen just closes. */
    fun finish() {
        viewModelScope.launch {
            flowHandler(
                bankInteractor.checkBankCardAdded().onEach { added ->
                    if (added) bankInteractor.onBankCardAddedMutableSharedFlow.emit(true)
                },
                { _screenEvent.postValue(ScreenEvent.CloseScreen) },
                { _screenEvent.postValue(ScreenEvent.CloseScreen) }
            )
        }
    }
}
