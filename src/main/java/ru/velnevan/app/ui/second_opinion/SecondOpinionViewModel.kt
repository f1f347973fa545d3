/*
 * Builds a second-opinion request from a comment and a list of attached file records, then sends
 * it with the medcard id and the ids of the attached files. Files enter the list in two ways.
 * addMyFiles takes existing records. A camera, gallery or file pick is saved through FileManager
 * with a file type and the upload screen is opened; filesUploaded then matches the results against
 * the server's file list. The file types loaded in init are shared by every pick. Every change to
 * the list goes through refreshFiles, which rebuilds the widget rows and wires their clicks to
 * events.
 */
package ru.velnevan.app.ui.second_opinion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.my_file.MyFileItem

/**
 * A request for a second opinion on the medcard emcId: the problem and files of the user's
 * "my files". New photos and files are uploaded on FileAdditionScreen and attached here by name.
 */
class SecondOpinionViewModel(
    private val emcId: Long?,
    private val userInteractor: UserInteractor,
    private val fileManager: FileManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val dialogsManager: DialogsManager,
    private val downloadFileManager: DownloadFileManager,
    private val translationInteractor: TranslationInteractor,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    /**
     * The setter keeps the send button in step with the text, enabling it only for a non-blank
     * comment.
     */
    var comment: String = ""
        set(value) {
            field = value
            _buttonEnable.postValue(value.isNotBlank())
        }

    /**
     * Attached records in display order; both ways of adding skip ids that are already present.
     */
    private val files = mutableListOf<FileMetadata>()
    /**
     * Filled from the server; only the first entry is used, as the type given to every new file.
     */
    private val fileTypes = mutableListOf<FileType>()

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _getFilesList = MutableLiveData<List<WidgetItem>>(emptyList())
    val getFilesList: LiveData<List<WidgetItem>> = _getFilesList
    private val _buttonEnable = MutableLiveData(false)
    val buttonEnable: LiveData<Boolean> = _buttonEnable
    private val _handleScreenStateLoading = MutableLiveData<Boolean>()
    val handleScreenStateLoading: LiveData<Boolean> = _handleScreenStateLoading

    /**
     * Loads the file types early so a pick usually finds one; if the list is still empty at pick
     * time, openFileAddition loads it again.
     */
    init {
        viewModelScope.launch {
            flowHandler(userInteractor.loadFileTypesFromServer(), { fileTypes.addAll(it) })
        }
    }

    fun sendSecondOpinion() {
        // Nothing is sent without a medcard id.
        val id = emcId ?: return
        _handleScreenStateLoading.postValue(true)
        viewModelScope.launch {
            flowHandler(userInteractor.requestSecondOpinion(id, comment, files.map { it.id }), {
                _screenEvent.postValue(ScreenEvent.Success)
            }, {
                // On failure the loader is hidden and the button is re-enabled from the current
                // comment, so the user can send again.
                _handleScreenStateLoading.postValue(false)
                _buttonEnable.postValue(comment.isNotBlank())
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    fun downloadFile(fileItem: FilePresModel) {
        try {
            // The saved name is the name plus the extension, e.g. report and pdf give report.pdf;
            // only StartDownloadFileException is caught here.
            downloadFileManager.startDownload(fileItem.url, "${fileItem.name}.${fileItem.extension}")
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    /**
     * Takes the file off the request; it stays in "my files".
     */
    fun showConfirmDeleteFile(fileItem: FilePresModel) {
        dialogsManager.showBasicDialog(
            translationInteractor.findTranslationInCache("alert.delete.file.title"),
            translationInteractor.findTranslationInCache("alert.delete.file.description") + " \"${fileItem.name}\"?",
            translationInteractor.findTranslationInCache("alert.delete.file.done"),
            translationInteractor.findTranslationInCache("alert.delete.file.cancel")
        ) {
            // Any other action leaves the list unchanged; removal is by id, so every entry with
            // that id is removed.
            if (it.action == ButtonDialog.DEFAULT_ACTION_YES) {
                files.removeAll { file -> file.id == fileItem.id }
                refreshFiles()
            }
        }
    }

    fun cameraPhoto() {
        cameraPhotoPicker.pickPhoto { openFileAddition(it) }
    }

    fun galleryPhoto() {
        galleryPhotoPicker.pickGallery { openFileAddition(it) }
    }

    fun getFile() {
        filePicker.pickFile { openFileAddition(it) }
    }

    /**
     * A file type is needed before saving. With none cached, this method reloads the types and
     * returns. The reload replaces the cache and calls back only for a non-empty answer, and that
     * answer then supplies a type, so the method recurses at most once. An empty answer ends the
     * pick there, and a failed reload shows a snackbar.
     */
    private fun openFileAddition(file: File) {
        val type = fileTypes.firstOrNull() ?: run {
            viewModelScope.launch {
                flowHandler(userInteractor.loadFileTypesFromServer(), {
                    fileTypes.clear()
                    fileTypes.addAll(it)
                    if (it.isNotEmpty()) openFileAddition(file)
                }, { dialogsManager.showThrowableSnackbar(it) })
            }
            return
        }
        // The file is handed to FileManager and the upload screen is opened; the results come back
        // through filesUploaded.
        fileManager.saveFile(FileModel(file, type))
        _screenEvent.postValue(ScreenEvent.FileAddition)
    }

    fun addMyFiles(items: List<FileMetadata>) {
        // Records whose id is already attached are skipped.
        items.filter { item -> files.none { it.id == item.id } }.forEach { files.add(it) }
        refreshFiles()
    }

    /**
     * The uploaded files are found in "my files" by name, the newest first.
     */
    fun filesUploaded(items: List<FileModel>) {
        viewModelScope.launch {
            // For each uploaded file, the stored records with the same title that are not yet
            // attached are collected, and the one with the largest id is added. The check runs per
            // item, so two uploads with one name get different records: with stored ids 5 and 9
            // both titled scan, the first upload takes 9 and the second takes 5.
            flowHandler(userInteractor.loadFilesFromServer(), { stored ->
                items.forEach { item ->
                    stored.filter { it.title == item.name && files.none { file -> file.id == it.id } }
                        .maxByOrNull { it.id }
                        ?.let { files.add(it) }
                }
                refreshFiles()
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    private fun refreshFiles() {
        // Rows are rebuilt from the whole list on each call. The mapper's second argument is true
        // only for the last entry, and each row's clicks post a File or Image event carrying its
        // model.
        _getFilesList.postValue(files.mapIndexed { index, file ->
            MyFileItem(fileMetadataToPresModelMapper.map(file, index == files.lastIndex).apply {
                onClick = { _screenEvent.postValue(ScreenEvent.File(it)) }
                onImageClicked = { _screenEvent.postValue(ScreenEvent.Image(it)) }
            })
        })
    }
}
