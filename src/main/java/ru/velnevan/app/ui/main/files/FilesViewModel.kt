/*
 * Drives a screen listing the user's uploaded files. It loads file types and file metadata
 * together, keeps them in two in-memory lists, and rebuilds the widget list whenever the search
 * phrase, the selected type code or the date sort order changes. Every rebuild goes through
 * refreshFilesView, which filters, picks a title, sorts and posts Content to screenState. Photos,
 * gallery images and picked files are wrapped in a FileModel and saved through FileManager before
 * a FileAddition event is posted. Deleting a file prunes the local list, while each emission of
 * the shared file-changed flow reloads everything.
 */
package ru.velnevan.app.ui.main.files

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.File

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.app.ui.file.file_editor.FileEditorScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_add.AddButtonItem
import ru.velnevan.widgets.button_add.AddButtonPresModel
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.my_file.MyFileItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

/**
 * fileCode seeds the initial type filter, so the screen can open already narrowed to one file
 * type.
 */
class FilesViewModel(
    private val fileCode: String,
    private val userInteractor: UserInteractor,
    private val fileManager: FileManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val dialogsManager: DialogsManager,
    private val downloadFileManager: DownloadFileManager,
    private val translationInteractor: TranslationInteractor,
    private val screensManager: ScreensManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    companion object {
        /**
         * Size limit in bytes, which is 50 × 1024 × 1024. A picked file whose length equals or
         * exceeds it is rejected.
         */
        private const val FILE_MAX_SIZE = 52428800
    }

    /**
     * Starts as Loading and is replaced by Content after each rebuild, or by Error if loading
     * fails.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _titleText = MutableLiveData<String>()
    val titleText: LiveData<String> = _titleText

    /**
     * Local copies of the server data. loadFiles replaces them wholesale and refreshFiles prunes
     * deleted entries, and every filter and sort reads only from them.
     */
    private val loadedFiles = mutableListOf<FileMetadata>()
    private val loadedFileTypes = mutableListOf<FileType>()

    private var mSearchPhrase = ""
    /**
     * An empty string means no type filter, and any other value must match a file type's code.
     */
    private var mSearchTypeCode: String = fileCode
    /**
     * Newest uploads are shown first until sort() toggles the order.
     */
    private var sorted = SortType.DATE_DESC

    /**
     * The change subscription is launched before the first load, and both run in viewModelScope.
     */
    init {
        subscribeOnFileSharedFlow()
        loadFiles()
    }

    fun loadFiles() {
        viewModelScope.launch {
            // combine waits until both flows have emitted, then runs again on each new value from
            // either. The lambda clears both caches and refills them.
            val flow = combine(
                userInteractor.loadFileTypesFromServer(),
                userInteractor.loadFilesFromServer()
            ) { fileTypes, files ->
                loadedFileTypes.clear()
                loadedFileTypes.addAll(fileTypes)
                loadedFiles.clear()
                loadedFiles.addAll(files)
            }
            // On success the view is rebuilt from the fresh lists. On failure the screen switches
            // to Error.
            flowHandler(flow,
                {
                    refreshFilesView()
                },
                {
                    _screenState.postValue(ScreenState.Error)
                })
        }
    }

    /**
     * Each file becomes a MyFileItem. The mapper's second argument is true only for the final
     * index, so with 3 files only index 2 is marked last. The add button is appended in every
     * case, so an empty list still shows it.
     */
    private fun mapData(files: List<FileMetadata>): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>()

        files.forEachIndexed { index, file ->
            val item = fileMetadataToPresModelMapper.map(file, files.size - 1 == index).apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.File(it))
                }
                onImageClicked = {
                    showImage(it)
                }
            }
            items.add(MyFileItem(item))
        }
        // AddButtonPresModel is referenced as a single shared instance, so its onClick is
        // reassigned on every rebuild.
        AddButtonPresModel.onClick = {
            _screenEvent.postValue(ScreenEvent.AddFile)
        }
        items.add(AddButtonItem(AddButtonPresModel))
        return items
    }

    private fun showImage(fileItem: FilePresModel) {
        // Non-image files are ignored. Images open as a one-element gallery starting at position
        // 0.
        if (fileItem.isImage) {
            screensManager.showScreen(ImagePageScreen.newInstance(0, arrayOf(fileItem.url)))
        }
    }

    fun applyFilter(filterPhrase: String) {
        // Re-entering the same phrase skips a rebuild.
        if (mSearchPhrase == filterPhrase) {
            return
        }
        mSearchPhrase = filterPhrase
        refreshFilesView()
    }

    private fun refreshFilesView() {
        // Title matching ignores case, and an empty phrase matches every title. When a type code
        // is set, files whose type is null or has a different code are dropped.
        val list = loadedFiles.filter {
            if (mSearchTypeCode.isEmpty()) {
                it.title.contains(mSearchPhrase, true)
            } else {
                it.title.contains(mSearchPhrase, true) && it.type?.code == mSearchTypeCode
            }
        }
        // With no type filter the title comes from a translation key. Otherwise it is the title of
        // the loaded type whose code matches.
        val screenTitle = if (mSearchTypeCode.isEmpty()) {
            translationInteractor.findTranslationInCache("files.list.title")
        } else {
            loadedFileTypes.first { it.code == mSearchTypeCode }.title
        }
        _titleText.postValue(screenTitle)
        // Orders by uploadedAt in the direction of the current sort type.
        val sorted = when (sorted) {
            SortType.DATE_ASC -> list.sortedBy { it.uploadedAt }
            SortType.DATE_DESC -> list.sortedByDescending { it.uploadedAt }
        }
        _screenState.postValue(ScreenState.Content(mapData(sorted)))
    }

    /**
     * The file name is the name and extension joined by a dot: "report" and "pdf" give
     * "report.pdf". Only StartDownloadFileException is caught, and it turns into a notification.
     */
    fun downloadFile(fileItem: FilePresModel) {
        try {
            downloadFileManager.startDownload(
                url = fileItem.url,
                fileName = "${fileItem.name}.${fileItem.extension}"
            )
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    /**
     * A missing id becomes 0L and a missing name becomes an empty title.
     */
    fun showFileInfo(fileItem: FilePresModel) {
        screensManager.showScreen(
            FileEditorScreen.newInstance(
                fileId = fileItem.id ?: 0L,
                title = fileItem.name.orEmpty()
            )
        )
    }

    /**
     * The description is the translated text followed by the quoted file name and a question mark.
     */
    fun showConfirmDeleteFile(fileItem: FilePresModel) {
        val title = translationInteractor.findTranslationInCache("alert.delete.file.title")
        val description = translationInteractor.findTranslationInCache("alert.delete.file.description") +
                " \"${fileItem.name}\"?"
        val cancelButton = translationInteractor.findTranslationInCache("alert.delete.file.cancel")
        val confirmButton = translationInteractor.findTranslationInCache("alert.delete.file.done")

        dialogsManager.showBasicDialog(title, description, confirmButton, cancelButton) {
            // action 1 is the confirm button
            if (it.action == ButtonDialog.DEFAULT_ACTION_YES) {
                // Deletion runs only for the confirm action and only when the item has an id.
                fileItem.id?.let(::deleteFile)
            }
        }
    }

    /**
     * The captured photo is wrapped and stored, then the addition event is posted.
     */
    fun cameraPhoto() {
        cameraPhotoPicker.pickPhoto {
            openFileAdditionScreen(createFileModel(it))
        }
    }

    fun galleryPhoto() {
        galleryPhotoPicker.pickGallery {
            // The comparison is >=, so a file of exactly 52428800 bytes is also refused.
            if (it.length() >= FILE_MAX_SIZE) {
                dialogsManager.showMessageErrorSnackbar("Размер файла превышает 50Мб")
                return@pickGallery
            }
            openFileAdditionScreen(createFileModel(it))
        }
    }

    fun getFile() {
        filePicker.pickFile {
            if (it.length() >= FILE_MAX_SIZE) {
                dialogsManager.showNotification("Размер файла превышает 50Мб")
                return@pickFile
            }
            openFileAdditionScreen(createFileModel(it))
        }
    }

    private fun createFileModel(item: File): FileModel {
        // New uploads start with the first loaded file type.
        return FileModel(item, loadedFileTypes.first())
    }

    private fun openFileAdditionScreen(item: FileModel) {
        // The model is stored before the event is posted.
        fileManager.saveFile(item)
        _screenEvent.postValue(ScreenEvent.FileAddition)
    }

    fun sort() {
        // Flips between ascending and descending order and rebuilds the list.
        sorted = if (sorted == SortType.DATE_ASC) SortType.DATE_DESC else SortType.DATE_ASC
        refreshFilesView()
    }

    fun showFileTypeFilter() {
        val popup = SelectItemTypePopup.newInstance(
            titleText = translationInteractor.findTranslationInCache("filter.images.title"),
            resetButtonText = translationInteractor.findTranslationInCache("filter.images.skip"),
            confirmButtonText = translationInteractor.findTranslationInCache("filter.images.enter"),
            selectionMode = SelectionMode.SINGLE
        )
        // The currently filtered type is pre-selected, and the final entry is flagged as last.
        val items = loadedFileTypes.mapIndexed { index, type ->
            DialogItemPresModel(
                id = type.id,
                title = type.title,
                select = type.code == mSearchTypeCode,
                isLast = loadedFileTypes.size - 1 == index
            )
        }
        popup.dialogItemList = items
        // With nothing selected, or a selected type whose code is null, the filter becomes empty
        // and all types are shown.
        popup.onConfirm = {
            val selectedId = it.firstOrNull()?.id
            mSearchTypeCode = if (selectedId == null) ""
                else loadedFileTypes.first { file -> file.id == selectedId }.code ?: ""
            refreshFilesView()
        }
        // Resetting clears the type filter and rebuilds with every type.
        popup.onReset = {
            mSearchTypeCode = ""
            refreshFilesView()
        }
        screensManager.showScreen(popup)
    }

    private fun deleteFile(id: Long) {
        viewModelScope.launch {
            // On success the file is removed locally instead of reloading from the server. Errors
            // are shown as a snackbar.
            flowHandler(userInteractor.deleteFile(id), {
                dialogsManager.showNotification("Файл удален")
                refreshFiles(id)
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun refreshFiles(id: Long) {
        // Removes every cached entry with that id.
        loadedFiles.removeAll { it.id == id }
        refreshFilesView()
    }

    private fun subscribeOnFileSharedFlow() {
        viewModelScope.launch {
            // Every emission triggers a full reload of both types and files. No error handler is
            // passed here.
            flowHandler(userInteractor.onFileChangedSharedFlow, {
                loadFiles()
            })
        }
    }

    private enum class SortType {
        DATE_ASC, DATE_DESC
    }

}
