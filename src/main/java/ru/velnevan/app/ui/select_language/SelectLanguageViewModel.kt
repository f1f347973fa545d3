/*
 * Loads the language list once and maps it to rows, with the row checked whose code matches
 * userSession's selection. A tap calls selectLanguage, which switches to Loading and downloads
 * that language's texts. On success it stores the code, signals onLanguageChanged and posts
 * LanguageSelected. On failure it restores the previous rows and shows a snackbar.
 */
package ru.velnevan.app.ui.select_language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Language
import ru.velnevan.domain.interactor.locale.LocaleInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.languages.LanguageItem
import ru.velnevan.widgets.languages.LanguagePresModel

/**
 * The server's languages, the selected one checked. Choosing one stores it, loads the server's
 * texts in it and tells UserSession.onLanguageChanged.
 */
class SelectLanguageViewModel(
    private val localeInteractor: LocaleInteractor,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        viewModelScope.launch {
            flowHandler(localeInteractor.getLanguages(), {
                _screenState.postValue(ScreenState.Content(mapData(it)))
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * The selected check is read when the list is built, so it shows the selection as it was then.
     * A language with a null name shows its code as the title. isLast is true only at index size
     * minus 1.
     */
    private fun mapData(languages: List<Language>) = languages.mapIndexed { index, language ->
        LanguageItem(
            LanguagePresModel(
                title = language.name ?: language.code,
                selected = language.code == userSession.getSelectedLanguage(),
                isLast = index == languages.size - 1
            ).apply {
                onClick = { selectLanguage(language.code) }
            }
        )
    }

    private fun selectLanguage(code: String) {
        // The current rows are saved before the switch to Loading, so that the failure branch can
        // put them back.
        val previousState = _screenState.value
        _screenState.value = ScreenState.Loading
        viewModelScope.launch {
            flowHandler(translationInteractor.getTranslationsFromServer(code), {
                // The code is stored only after the texts arrive, so a failed download keeps the
                // old language selected.
                userSession.changeSelectedLanguage(code)
                // emit is a suspending call. Launching it separately lets the event below be
                // posted without waiting for it.
                viewModelScope.launch { userSession.onLanguageChanged.emit(Unit) }
                _screenEvent.postValue(ScreenEvent.LanguageSelected(code))
            }, {
                // previousState is the Content the tap came from, so the list reappears unchanged.
                previousState?.let { state -> _screenState.postValue(state) }
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
