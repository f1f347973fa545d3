/*
 * Loads one stored file together with the list of file types and shows the file's preview details.
 * The title and type are kept locally while they are edited, and done sends both in one edit call.
 * They reach the screen through their own LiveData, separate from the preview in screenState, so
 * editing them never rebuilds the preview. Without a file id nothing loads, the screen stays in
 * Loading, and done does nothing.
 */
package ru.velnevan.app.ui.file.file_editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

/**
 * One stored file: its title and type are edited here and saved on done.
 */
class FileEditorViewModel(
    private val fileId: Long?,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val screensManager: ScreensManager,
    private val translationInteractor: TranslationInteractor,
    private val fileSizeFormatter: FileSizeFormatterManager,
    private val dateTimeFormatter: DateTimeFormatterManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _fileTitle = MutableLiveData<String>()
    val fileTitle: LiveData<String> = _fileTitle

    private val _fileType = MutableLiveData<String>()
    val fileType: LiveData<String> = _fileType

    private val _updateFileLoaderVisibility = MutableLiveData<Boolean>()
    val updateFileLoaderVisibility: LiveData<Boolean> = _updateFileLoaderVisibility

    /**
     * Filled from the loaded file; until then title is empty and type is null.
     */
    private var title = ""
    private var type: FileType? = null
    private val fileTypes = mutableListOf<FileType>()

    init {
        loadFileInfo()
    }

    /**
     * Can be called again. Each call posts Loading first and reloads both the file and the types.
     */
    fun loadFileInfo() {
        val id = fileId ?: return
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // combine waits until both the file and the types have arrived, then emits again on
            // each later value of either. The types list is refreshed as a side effect, and only
            // the file is passed on.
            flowHandler(
                combine(userInteractor.getFile(id), userInteractor.loadFileTypesFromServer()) { file, types ->
                    fileTypes.clear()
                    fileTypes.addAll(types)
                    file
                },
                { file ->
                    title = file.title
                    // The type may be null. It then shows as an empty string, and done will not
                    // save until a type is picked.
                    type = file.type
                    _fileTitle.postValue(title)
                    _fileType.postValue(file.type?.title ?: "")
                    _screenState.postValue(
                        ScreenState.Content(
                            FilePresModel(
                                url = file.url,
                                iconRes = MimeTypesUtils.getIconForMimeType(file.mime),
                                size = fileSizeFormatter.format(file.size),
                                date = dateTimeFormatter.toHumanReadableReviews(file.uploadedAt),
                                image = MimeTypesUtils.isImage(file.mime)
                            )
                        )
                    )
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Changes only the local title. A blank or cancelled input leaves it as it was, and nothing is
     * saved until done.
     */
    fun editName() {
        dialogsManager.showInputDialog(
            title = translationInteractor.findTranslationInCache("menu.file.about.file"),
            inputText = title,
            positiveActionTitle = translationInteractor.findTranslationInCache("menu.file.save"),
            negativeActionTitle = translationInteractor.findTranslationInCache("photo.back.button")
        ) { button, value ->
            if (button.action == ButtonDialog.DEFAULT_ACTION_YES && value.isNotBlank()) {
                title = value
                _fileTitle.postValue(value)
            }
        }
    }

    /**
     * Lists the types loaded with the file and marks the current one by code. Before they load,
     * the list is empty.
     */
    fun editType() {
        screensManager.showScreen(ItemsPopup().apply {
            setItems(listOf(DialogItemsGroup(fileTypes.mapIndexed { index, fileType ->
                DialogItemPresModel(
                    id = fileType.id,
                    code = fileType.code,
                    title = fileType.title,
                    select = fileType.code == type?.code,
                    isLast = index == fileTypes.lastIndex
                )
            })))
            // The picked item is matched back to a FileType by code; an unknown code changes
            // nothing.
            onItemSelected = { item ->
                fileTypes.firstOrNull { it.code == item.code }?.let {
                    type = it
                    _fileType.postValue(it.title)
                }
            }
        })
    }

    /**
     * Needs both an id and a type. The loader stays on until the edit call answers. On success the
     * screen closes; on failure it stays open and shows a snackbar.
     */
    fun done() {
        val id = fileId ?: return
        val fileType = type ?: return
        _updateFileLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(userInteractor.editFile(id, title, fileType), {
                _updateFileLoaderVisibility.postValue(false)
                _screenEvent.postValue(ScreenEvent.Close)
            }, {
                _updateFileLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
