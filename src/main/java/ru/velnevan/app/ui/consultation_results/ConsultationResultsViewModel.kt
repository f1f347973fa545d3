/*
 * Loads a consultation's details and then its results, strictly in that order, and merges them
 * into one ConsultationResultsPresModel. The details stay in consultation, so the chat,
 * repeat-booking and doctor actions can post ScreenEvents with their ids; those actions do nothing
 * until the first request has succeeded. Each conclusion section becomes a titled block, added
 * only when it has content. PDF and file downloads are handed to their managers, and their errors
 * appear as snackbars.
 */
package ru.velnevan.app.ui.consultation_results

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.result.Recommendation

/**
 * The doctor's conclusion of a consultation, with the consultation's details for the header and
 * the ways on (chat history, a repeat booking, the doctor).
 */
class ConsultationResultsViewModel(
    private val consultationId: Long,
    private val userInteractor: UserInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager,
    private val saveDocumentPdfInFileManager: SaveDocumentPdfInFileManager,
    private val downloadFileManager: DownloadFileManager
) : ViewModel() {

    /**
     * Starts as Loading; becomes Content once both requests succeed, or Error if either fails.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-shot navigation requests for the screen.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _addWidget = MutableLiveData<List<WidgetItem>>()
    val addWidget: LiveData<List<WidgetItem>> = _addWidget

    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * Used only while the consultation PDF is downloading.
     */
    private val _loaderVisibility = MutableLiveData(false)
    val loaderVisibility: LiveData<Boolean> = _loaderVisibility

    /**
     * Set by the first request in loadResults; read by the navigation actions.
     */
    private var consultation: ConsultationDetails? = null

    init {
        loadResults()
    }

    /**
     * Public so the screen can retry after an Error state.
     */
    fun loadResults() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // Details come first because the header and the later actions need them; a failure
            // posts Error.
            flowHandler(userInteractor.getConsultationDetails(consultationId), { consultation = it }, {
                _screenState.postValue(ScreenState.Error)
            })
            // Stops when no details are held, so results are never requested without a header.
            val details = consultation ?: return@launch
            flowHandler(userInteractor.getConsultationResults(consultationId), { results ->
                _screenState.postValue(ScreenState.Content(map(details, results)))
            }, { _screenState.postValue(ScreenState.Error) })
        }
    }

    /**
     * Block order is fixed: conclusion, recommendations, specialists, files. For example, a result
     * with a conclusion and two files, but no recommendations or specialists, gives [TitleAndText,
     * DocumentsBlock].
     */
    private fun map(details: ConsultationDetails, results: ConsultationResults): ConsultationResultsPresModel {
        // The header fields come from the same mapper as the details screen, so names, times and
        // types match it.
        val header = ConsultationDetailsToPresModelMapper().map(details)
        val blocks = mutableListOf<ResultsListItemPresModel>()
        // A null or blank conclusion adds no block.
        results.conclusion?.takeIf { it.isNotBlank() }?.let {
            blocks += ResultsListItemPresModel.TitleAndText(translationInteractor.findTranslationInCache("result.consultation.conclusion"), it)
        }
        // Null or empty sections are skipped here and below.
        results.recommendations?.takeIf { it.isNotEmpty() }?.let {
            blocks += ResultsListItemPresModel.RecommendationsBlock(translationInteractor.findTranslationInCache("result.consultation.recommendations"), it)
        }
        // isLast is true only for the final row; for example, with three specialists only index 2
        // gets true.
        results.specialists?.takeIf { it.isNotEmpty() }?.let { specialists ->
            blocks += ResultsListItemPresModel.SpecialistsBlock(
                translationInteractor.findTranslationInCache("result.consultation.specialists"),
                specialists.mapIndexed { index, it ->
                    Recommendation(it.id, it.name, "", showRightArrow = true, isLast = index == specialists.lastIndex)
                }
            )
        }
        // Each file keeps its title, url and description for the document row and for
        // downloadFile.
        results.files?.takeIf { it.isNotEmpty() }?.let { files ->
            blocks += ResultsListItemPresModel.DocumentsBlock(
                translationInteractor.findTranslationInCache("result.consultation.files"),
                files.map { DocumentListItemView.Model(it.title, it.url, it.descriptionFile) }
            )
        }
        // isResults is false when every section was empty, so the screen can tell an empty
        // conclusion apart.
        return ConsultationResultsPresModel(
            doctor = ConsultationResultsPresModel.Doctor(header.doctor.name, header.doctor.avatar, header.doctor.specializationAndExp),
            startDateTime = header.consultationTime,
            isResults = blocks.isNotEmpty(),
            roleAssistant = details.isAssistant,
            results = blocks,
            chatButtonText = translationInteractor.findTranslationInCache("result.consultation.history.chat"),
            canRepeatOrder = header.canRepeatOrder,
            type = header.type
        )
    }

    /**
     * Shows the loader, fetches the consultation PDF and passes it to the save manager.
     */
    fun downloadPdf() {
        _loaderVisibility.postValue(true)
        viewModelScope.launch {
            // A missing title falls back to the consultation id as the name; missing content
            // becomes an empty string.
            flowHandler(userInteractor.getConsultationPdf(consultationId), { document ->
                saveDocumentPdfInFileManager.save(DocumentPdf(document.title ?: consultationId.toString(), document.content ?: ""))
            }, { dialogsManager.showThrowableSnackbar(it) })
            // Runs after flowHandler has finished with the request, so the loader is hidden on
            // success and on failure.
            _loaderVisibility.postValue(false)
        }
    }

    /**
     * Called synchronously; any exception from startDownload is caught and shown as a snackbar.
     */
    fun downloadFile(model: DocumentListItemView.Model) {
        try {
            downloadFileManager.startDownload(model.url, model.name)
        } catch (e: Exception) {
            dialogsManager.showThrowableSnackbar(e)
        }
    }

    /**
     * id is the specialist id from the row of a SpecialistsBlock.
     */
    fun onSpecialistsSelected(id: Long) = _screenEvent.postValue(ScreenEvent.Details(id))

    /**
     * Posts nothing before the details load.
     */
    fun showChatHistory() {
        consultation?.let { _screenEvent.postValue(ScreenEvent.Chat(it.chatId, it.id)) }
    }

    /**
     * A repeat booking with the same doctor; the appointment type is the reception type here.
     */
    fun createNewOrder() {
        consultation?.let { _screenEvent.postValue(ScreenEvent.AppointmentTime(it.doctor.id, it.specializationId, it.slot.receptionTypeId)) }
    }

    /**
     * Fake doctors have no info screen, so the tap is ignored for them.
     */
    fun showDoctorDetails() {
        consultation?.takeIf { !it.doctorFake }?.let { _screenEvent.postValue(ScreenEvent.Doctor(it.doctor.id, it.specializationId)) }
    }
}
