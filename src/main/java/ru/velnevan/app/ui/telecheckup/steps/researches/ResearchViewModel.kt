/*
 * Drives one research step of a telecheckup. On construction it loads the step info through
 * TelecheckupInteractor and keeps the latest value in loadedResearchInfo. It then publishes the
 * mapped content, the action button's visibility and text, and the loader's visibility as
 * LiveData. Later user actions read the cached info: the action button either asks the screen to
 * choose a laboratory or reports the step id for moving on, and the description button emits the
 * analysis preparation info. File downloads go to DownloadFileManager, and a failure to start one
 * is shown as a notification. Every LiveData is updated with postValue, so the updates may come
 * from any thread.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class ResearchViewModel(
    private val stepId: Long,
    private val stepStatus: TelecheckupStatus,
    private val lastStep: Boolean,
    private val dialogsManager: DialogsManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    private val downloadFileManager: DownloadFileManager,
    private val telecheckupResearchStepInfoToPresModelMapper: TelecheckupResearchStepInfoToPresModelMapper,
) : ViewModel() {

    /**
     * This stays null until the first successful emission, and after that it holds the most recent
     * value. The action button and description handlers depend on it.
     */
    private var loadedResearchInfo: TelecheckupResearchStepInfo? = null

    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    /**
     * One-off navigation events are kept apart from screenState.
     */
    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _onNextClicked: MutableLiveData<Long> = MutableLiveData()
    val onNextClicked: LiveData<Long> = _onNextClicked
    private val _setActionButtonVisibility = MutableLiveData(false)
    val setActionButtonVisibility: LiveData<Boolean> = _setActionButtonVisibility
    private val _setActionButtonText = MutableLiveData("")
    val setActionButtonText: LiveData<String> = _setActionButtonText
    private val _setLoadContentLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val setLoadContentLoaderVisibility: LiveData<Boolean> = _setLoadContentLoaderVisibility

    /**
     * Loading starts as soon as the model is built, so screenState goes from Loading to either
     * Content or Error.
     */
    init {
        loadContent()
    }

    /**
     * This does nothing if no info has loaded yet or the info carries no preparation details.
     */
    fun showAnalysesDescription() {
        loadedResearchInfo?.analysisPrepareInfo?.let { analysisPrepareInfo ->
            _screenEvent.postValue(ScreenEvent.Analyses(analysisPrepareInfo))
        }
    }

    /**
     * The file name is built from the name and extension, for example "report" and "pdf" give
     * "report.pdf". Only StartDownloadFileException is caught here.
     */
    fun downloadFile(file: ResearchPresModel.File) {
        try {
            downloadFileManager.startDownload(file.url, "${file.name}.${file.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    fun downloadFile(file: ResearchPresModel.LetterOfGuarantee) {
        try {
            downloadFileManager.startDownload(file.url, "${file.name}.${file.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    fun onActionButtonClicked() {
        // This reads the cached info. If a CURRENT step's button is tapped before loading
        // finishes, laboratory reads as null and the laboratory event is sent.
        if (stepStatus == TelecheckupStatus.CURRENT && loadedResearchInfo?.laboratory == null) {
            _screenEvent.postValue(ScreenEvent.Laboratory(stepId))
        } else {
            _onNextClicked.postValue(stepId)
        }
    }

    /**
     * This is public so the screen can retry after an Error. Each call launches a new collection.
     */
    fun loadContent() {
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor.getResearchStepInfo(stepId)
                    .map { researchInfo ->
                        // Remember the last loaded info for button and description handling
                        loadedResearchInfo = researchInfo
                        researchInfo
                    },
                { telecheckupResearchStepInfo ->
                    _screenState.postValue(ScreenState.Content(telecheckupResearchStepInfoToPresModelMapper.map(telecheckupResearchStepInfo)))
                    // The button shows when no laboratory is set, or when the step is COMPLETE and
                    // not the last one. For example, COMPLETE with a laboratory set and lastStep
                    // true hides it.
                    _setActionButtonVisibility.postValue(telecheckupResearchStepInfo.laboratory == null || (stepStatus == TelecheckupStatus.COMPLETE && !lastStep))
                    _setActionButtonText.postValue(
                        if (stepStatus == TelecheckupStatus.CURRENT && telecheckupResearchStepInfo.laboratory == null) {
                            translationInteractor.findTranslationInCache("telecheckup.button.laboratory")
                        } else translationInteractor.findTranslationInCache("telecheckup.button.next")
                    )
                    // Only this success branch hides the loader.
                    _setLoadContentLoaderVisibility.postValue(false)
                }) {
                    // This trailing lambda passed to flowHandler reports failure by posting Error.
                    _screenState.postValue(ScreenState.Error)
                }
        }
    }

}
