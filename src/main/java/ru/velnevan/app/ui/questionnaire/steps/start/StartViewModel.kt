/*
 * Holds the complaint typed on the start step and hands it to the symptom checker interactor.
 * Setting complaint republishes whether start may be pressed. start() shows the loader, runs the
 * interactor's init flow in viewModelScope, and on failure hides the loader and shows a snackbar.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor

/**
 * Starts the symptom checker with the complaint; its first question reaches QuestionnaireScreen
 * through the interactor.
 */
class StartViewModel(
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * The initial "" goes straight to the backing field, so the setter does not run before
     * _buttonStartEnable exists. Later assignments post isNotBlank, so text such as "  " keeps the
     * button disabled.
     */
    var complaint: String = ""
        set(value) {
            field = value
            _buttonStartEnable.postValue(value.isNotBlank())
        }

    private val _buttonStartEnable = MutableLiveData(false)
    val buttonStartEnable: LiveData<Boolean> = _buttonStartEnable
    private val _loaderVisible = MutableLiveData(false)
    val loaderVisible: LiveData<Boolean> = _loaderVisible

    fun start() {
        if (complaint.isBlank()) return
        _loaderVisible.postValue(true)
        viewModelScope.launch {
            // Success does nothing here and the loader stays visible; only the error path hides it
            // again.
            flowHandler(symptomCheckerInteractor.init(complaint.trim()), {}, {
                _loaderVisible.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
