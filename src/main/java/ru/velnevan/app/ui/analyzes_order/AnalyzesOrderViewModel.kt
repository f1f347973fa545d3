/*
 * Loads one analyses order by id and turns it into the ordered widget list that the screen
 * renders. Loading starts from init and can be repeated through loadAnalyze, and each result
 * becomes a Content or Error state. Click handlers are attached to the widget models during
 * mapping. Taps on files, the guarantee letter, the preparation info or the price therefore come
 * back here, either as downloads or as one-shot screen events.
 */
package ru.velnevan.app.ui.analyzes_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.layout.AnalysisLayoutWidget
import ru.velnevan.widgets.analyzes.layout.AnalyzesData
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FileData
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.layout.FileLayoutWidget
import ru.velnevan.widgets.guarantee.GuaranteeItem
import ru.velnevan.widgets.guarantee.GuaranteePresModel
import ru.velnevan.widgets.image.ImageItem
import ru.velnevan.widgets.laboratory.LaboratoryItem
import ru.velnevan.widgets.prepare_info.PrepareInfoItem
import ru.velnevan.widgets.price.PriceItem
import ru.velnevan.widgets.results_will_appear.ResultsWillAppear
import ru.velnevan.widgets.results_will_appear.ResultsWillAppearItem

class AnalyzesOrderViewModel(
    private val analyzesId: Long,
    private val analyzesInteractor: AnalyzesInteractor,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val downloadFileManager: DownloadFileManager,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * The state starts as Loading so the screen shows progress before the first result arrives;
     * loadAnalyze never posts Loading again.
     */
    private val _screenState: MutableLiveData<ScreenState> =
        MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * This has no initial value, so observers get nothing until the first event. Each event is
     * delivered once.
     */
    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadAnalyze()
    }

    fun loadAnalyze() {
        viewModelScope.launch {
            // Each mapped emission replaces the state through postValue. Any failure reported by
            // the flow handler becomes Error, which the screen shows as the refresh view.
            flowHandler(
                flow = analyzesInteractor.getAnalyzesOrderId(analyzesId).map { it.mapData() },
                onSuccess = { _screenState.postValue(it) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * The widget order is fixed: image, laboratory, guarantee letter, preparation info, files or a
     * results-will-appear placeholder, researches, then price. For example, an order with no
     * laboratory, guarantee, description, files or researches maps to [ImageItem,
     * ResultsWillAppearItem, PriceItem].
     */
    private fun AnalyzesOrder.mapData(): ScreenState.Content {
        val list = mutableListOf<WidgetItem>()

        val imagePresModel = analyzesToPresModelMapper.mapImage()
        list.add(ImageItem(imagePresModel))

        laboratory?.let {
            val laboratoryPresModel = analyzesToPresModelMapper.mapLaboratory(it)
            list.add(LaboratoryItem(laboratoryPresModel))
        }

        guaranteeLetter?.let { it ->
            val guaranteePresModel = analyzesToPresModelMapper.mapGuarantee(it).also {
                // The method reference resolves to the GuaranteePresModel overload of downloadFile
                // by the type that onClick expects.
                it.onClick = this@AnalyzesOrderViewModel::downloadFile
            }
            list.add(GuaranteeItem(guaranteePresModel))
        }

        // This item is shown when description is non-empty, but its click sends prepareInfo, which
        // is a different field. If prepareInfo is null, the tap posts nothing.
        if (!description.isNullOrEmpty()) {
            val prepareInfoPresModel =
                analyzesToPresModelMapper.mapDescription(description!!).also {
                    it.onClick = {
                        this.prepareInfo?.let { string ->
                            _screenEvent.postValue(ScreenEvent.Analyses(string))
                        }
                    }
                }
            list.add(PrepareInfoItem(prepareInfoPresModel))
        }

        if (files.isNullOrEmpty()) {
            list.add(ResultsWillAppearItem(ResultsWillAppear))
        } else {
            val filePresModels = analyzesToPresModelMapper.mapFiles(files!!).also { it ->
                it.forEach { it.onClick = this@AnalyzesOrderViewModel::downloadFile }
            }
            val fileData = FileData(filePresModels)
            list.add(FileLayoutWidget(fileData))
        }

        researches?.let { researchesList ->
            val analysisPresModels = analyzesToPresModelMapper.mapAnalyzes(researchesList)
            list.add(AnalysisLayoutWidget(AnalyzesData(analysisPresModels)))
        }

        val pricePresModel = analyzesToPresModelMapper.mapPrice(this).also {
            // Tapping the price posts NavigateUp, which the screen handles by closing itself.
            it.onClick = { _screenEvent.postValue(ScreenEvent.NavigateUp) }
        }
        list.add(PriceItem(pricePresModel))

        return ScreenState.Content(list)
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    fun downloadFile(file: FilePresModel) {
        try {
            // The file is saved under its name plus extension; for example, name report and
            // extension pdf give report.pdf. Only StartDownloadFileException is turned into a
            // notification, and other exceptions propagate to the caller.
            downloadFileManager.startDownload(file.url, "${file.name}.${file.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    fun downloadFile(file: GuaranteePresModel) {
        try {
            downloadFileManager.startDownload(file.url, "${file.name}.${file.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }
}
