/*
 * Loads the step's laboratories through the interactor and turns each one into a tappable title
 * row; taps reach the screen through showLaboratory.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.text_title.TitleItemWidget
import ru.velnevan.widgets.text_title.TitlePresModel

/**
 * The laboratories of a telecheckup research step as a list; a row opens the laboratory's card.
 */
class LabListViewModel(
    private val telecheckupStepId: Long,
    private val telecheckupInteractor: TelecheckupInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /** The id of the laboratory tapped. */
    val showLaboratory = SingleLiveEvent<Long>()

    /**
     * Loading starts as soon as the view model is created; the screen only observes.
     */
    init {
        loadLaboratories()
    }

    fun loadLaboratories() {
        // Loading is posted again here so that a retry shows progress.
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.getLaboratoriesForTelecheckup(telecheckupStepId), { labs ->
                _screenState.postValue(ScreenState.Content(labs.mapIndexed { index, lab ->
                    val title = listOfNotNull(lab.name, lab.address, lab.price).joinToString(", ")
                    // Only the last row gets true: three labs give false, false, true. A lab with
                    // name A, no address and price 500 is titled "A, 500".
                    TitleItemWidget(TitlePresModel(title, index == labs.lastIndex).apply {
                        onClick = { showLaboratory.postValue(lab.id) }
                    })
                }))
            }) { _screenState.postValue(ScreenState.Error) }
        }
    }
}
