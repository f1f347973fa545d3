/*
 * Keeps the files waiting for upload, with an index to the shown one, and rebuilds three outputs
 * from them: the thumbnail strip, the large preview and the type choices for the shown file.
 * Picking, deleting, renaming and retyping all edit that list in place, then refresh the outputs.
 * sendFiles uploads a copy of the list and hands the files back through AddFile. File types are
 * loaded from the server at start.
 */
package ru.velnevan.app.ui.file.file_addition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_dialog.ButtonDialog
import ru.velnevan.widgets.image.ImageMiniPresModel
import ru.velnevan.widgets.image.ImageMiniSquareItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

/**
 * The files picked for upload (handed over by FileManager), one of them shown large. Its name and
 * type can be changed, it can be dropped, more can be picked; confirm uploads them all.
 */
class FileAdditionViewModel(
    private val fileManager: FileManager,
    private val userInteractor: UserInteractor,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * True while an upload runs; both outcomes of sendFiles set it back to false.
     */
    private val _setSaveFilesLoaderVisibility = MutableLiveData<Boolean>()
    val setSaveFilesLoaderVisibility: LiveData<Boolean> = _setSaveFilesLoaderVisibility

    /** The picked files, apart from the types in screenState, so a re-attached screen gets both. */
    private val _refreshFilesView = MutableLiveData<List<WidgetItem>>()
    val refreshFilesView: LiveData<List<WidgetItem>> = _refreshFilesView

    private val _refreshSelectedFileView = MutableLiveData<ImageMiniPresModel>()
    val refreshSelectedFileView: LiveData<ImageMiniPresModel> = _refreshSelectedFileView

    /**
     * Property initialisers run before init, so the manager's files are copied here before init
     * clears the manager. toMutableList makes a separate list.
     */
    private val files = fileManager.getFiles().toMutableList()
    private val fileTypes = mutableListOf<FileType>()
    /**
     * Index of the shown file. While files is not empty it stays a valid index: adding points it
     * at the new last item, deleting clamps it, and a thumbnail tap sets it.
     */
    private var selected = 0

    init {
        fileManager.clear()
        refreshFiles()
        viewModelScope.launch {
            // Each emission replaces the types and rebuilds the choices. An error only shows a
            // snackbar, and screenState stays at Loading.
            flowHandler(userInteractor.loadFileTypesFromServer(), {
                fileTypes.clear()
                fileTypes.addAll(it)
                refreshFileTypes()
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    /**
     * Removes the shown file. If that empties the list, the screen closes without a refresh.
     */
    fun deleteFile() {
        if (files.isEmpty()) return
        files.removeAt(selected)
        if (files.isEmpty()) {
            _screenEvent.value = ScreenEvent.Close
            return
        }
        // For example, with three files and the third shown, deleting leaves two files and shows
        // the second.
        selected = selected.coerceAtMost(files.lastIndex)
        refreshFiles()
        refreshFileTypes()
    }

    fun renameFile() {
        // Only a confirmed, non-blank name is applied. It is written straight onto the FileModel,
        // so it appears in the strip and the preview and is the name that gets uploaded.
        val file = files.getOrNull(selected) ?: return
        dialogsManager.showInputDialog(
            title = translationInteractor.findTranslationInCache("menu.file.about.file"),
            inputText = file.name,
            positiveActionTitle = translationInteractor.findTranslationInCache("menu.file.save"),
            negativeActionTitle = translationInteractor.findTranslationInCache("photo.back.button")
        ) { button, value ->
            if (button.action == ButtonDialog.DEFAULT_ACTION_YES && value.isNotBlank()) {
                file.name = value
                refreshFiles()
            }
        }
    }

    /**
     * Does nothing when there are no files. The list is copied before sending, so later additions
     * or removals don't change the list being saved.
     */
    fun sendFiles() {
        if (files.isEmpty()) return
        _setSaveFilesLoaderVisibility.value = true
        viewModelScope.launch {
            flowHandler(userInteractor.saveFiles(files.toList()), {
                _setSaveFilesLoaderVisibility.value = false
                _screenEvent.value = ScreenEvent.AddFile(files.toList())
            }, {
                _setSaveFilesLoaderVisibility.value = false
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    fun cameraPhoto() = cameraPhotoPicker.pickPhoto(::addFile)

    fun galleryPhoto() = galleryPhotoPicker.pickGallery(::addFile)

    fun getFile() = filePicker.pickFile(::addFile)

    /**
     * A new file takes the type of the shown one (else the first loaded type) and becomes the
     * shown one.
     */
    private fun addFile(file: File) {
        // If no file is shown and no types have loaded yet, the picked file is not added.
        val type = files.getOrNull(selected)?.fileType ?: fileTypes.firstOrNull() ?: return
        files.add(FileModel(file, type))
        selected = files.lastIndex
        refreshFiles()
        refreshFileTypes()
    }

    /**
     * Every thumbnail is rebuilt so that each click handler holds its current index. After a
     * delete the indices shift, and the old handlers go away with the old items.
     */
    private fun refreshFiles() {
        _refreshFilesView.value = files.mapIndexed { index, file ->
            ImageMiniSquareItem(file.toMini().apply {
                onClick = {
                    selected = index
                    refreshFiles()
                    refreshFileTypes()
                }
            })
        }
        // The preview is left unchanged when no file is selected, which only happens when the list
        // is empty.
        files.getOrNull(selected)?.let { _refreshSelectedFileView.value = it.toMini() }
    }

    private fun refreshFileTypes() {
        // Builds one option per loaded type and marks the shown file's type by matching code. When
        // no file is shown, the previous choices stay.
        val current = files.getOrNull(selected) ?: return
        _screenState.value = ScreenState.Content(fileTypes.mapIndexed { index, type ->
            SelectHeaderItemWidget(
                DialogItemPresModel(
                    id = type.id,
                    code = type.code,
                    title = type.title,
                    select = type.code == current.fileType.code,
                    isLast = index == fileTypes.lastIndex
                ).apply {
                    // Writes the chosen type onto the FileModel that was shown when the options
                    // were built, then redraws the choices. Thumbnails don't show the type, so
                    // they are not refreshed.
                    onClick = {
                        current.fileType = type
                        refreshFileTypes()
                    }
                }
            )
        })
    }

    /**
     * Thumbnails and the preview share this model. The mime type decides image mode, and the file
     * extension picks the icon.
     */
    private fun FileModel.toMini() = ImageMiniPresModel(
        file = file,
        title = name,
        isImage = MimeTypesUtils.isImage(mimeType),
        iconRes = MimeTypesUtils.getIconForExtension(file.extension)
    )
}
