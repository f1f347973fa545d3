/*
 * Loads the user's medcards through MedcardInteractor, groups them into list widgets and publishes
 * the result as screenState, while click handlers post one-shot screenEvent values. On creation it
 * subscribes to the interactor's change flow, then loads. Every change emission reloads the whole
 * list. Each emission replaces loadedMedcard before mapping, and both success and failure go out
 * with postValue.
 */
package ru.velnevan.app.ui.main.medcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_add.AddButtonMedcardItem
import ru.velnevan.widgets.button_add.AddButtonPresModel
import ru.velnevan.widgets.medcards.MedcardData
import ru.velnevan.widgets.medcards.MedcardPresModel
import ru.velnevan.widgets.medcards.layout.MedcardLayoutItem

class MedcardsViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val translationInteractor: TranslationInteractor,
    private val medcardToPresModelMapper: MedcardToPresModelMapper
) : ViewModel() {
    /**
     * Starts in Loading, so the screen shows progress before the first result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Holds the latest emitted cards, cleared and refilled as a whole on each emission.
     */
    private val loadedMedcard = mutableListOf<Medcard>()

    init {
        subscribeOnMedcardChanged()
        loadMedcards()
    }

    // Обновление данных экрана
    fun loadMedcards() {
        // Each call launches a new collection, so a retry or a change notification starts a fresh
        // load.
        viewModelScope.launch {
            flowHandler(
                medcardInteractor
                    .getMedcards()
                    .map {
                        loadedMedcard.clear()
                        loadedMedcard.addAll(it)
                        mapData(it)
                    },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Example: for [own A, child B, child C] the result is [block A, block B+C, add button]. Only
     * C gets isLast from its index; A is forced to true by the mapper.
     */
    private fun mapData(medcards: List<Medcard>): List<WidgetItem> {
        val result = mutableListOf<WidgetItem>()
        val childrenMedcard = mutableListOf<MedcardPresModel>()
        // Titles are taken from the translation cache only, at mapping time.
        val mainTitle = translationInteractor.findTranslationInCache("medcards.block.main.title")
        val childTitle = translationInteractor.findTranslationInCache("medcards.block.child.title")

        // Свои медкарты идут отдельными блоками, детские собираются в один блок
        medcards.mapIndexed { index, medcard ->
            medcardToPresModelMapper
                .map(medcard, index == medcards.size - 1)
                .apply {
                    onClick = { item ->
                        _screenEvent.postValue(ScreenEvent.Medcard(item.id))
                    }
                }
        }
            .forEach {
                if (it.relationshipType == RelationshipType.I) {
                    result.add(
                        MedcardLayoutItem(
                            MedcardData(
                                title = mainTitle,
                                list = mutableListOf(it)
                            )
                        )
                    )
                } else {
                    childrenMedcard.add(it)
                }
            }

        // The children block is added only when non-empty, and always after every own-card block.
        childrenMedcard.takeIf { it.isNotEmpty() }?.let {
            MedcardLayoutItem(
                MedcardData(
                    title = childTitle,
                    list = it
                )
            )
        }?.let(result::add)

        // AddButtonPresModel is a shared object, so its onClick is reassigned on every mapping to
        // point at this view model.
        AddButtonPresModel.onClick = {
            _screenEvent.postValue(ScreenEvent.AddMedcard)
        }

        result.add(AddButtonMedcardItem(AddButtonPresModel))

        return result
    }

    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {
            // Only a success handler is passed here; each change event just triggers loadMedcards.
            flowHandler(
                medcardInteractor.onMedcardChangedMutableSharedFlow,
                { loadMedcards() }
            )
        }
    }
}
