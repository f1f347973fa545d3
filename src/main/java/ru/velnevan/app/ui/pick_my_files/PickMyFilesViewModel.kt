/*
 * Keeps the loaded files and types in memory. Each change of phrase, sort or type code rebuilds
 * the shown list from them without calling the server. The selection is kept apart from the rows,
 * so it lasts through filtering and reloads, and its size drives the counter and the send button.
 * A load uses combine, so the first list appears only after both types and files have arrived.
 */
package ru.velnevan.app.ui.pick_my_files

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.my_file.MyFileItem

/**
 * The user's stored files to pick from: a tap on a row selects or unselects it, a tap on an
 * image's icon opens it. For a chat the picked files are attached to it on send; for a second
 * opinion they go back to the caller.
 */
class PickMyFilesViewModel(
    private val chatId: Long,
    private val secondOpinion: Boolean,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * The selected count, as text for the counter view.
     */
    private val _refreshSelectedFilesCount = MutableLiveData<String>()
    val refreshSelectedFilesCount: LiveData<String> = _refreshSelectedFilesCount

    private val _setSelectedFilesCountViewVisibility = MutableLiveData(false)
    val setSelectedFilesCountViewVisibility: LiveData<Boolean> = _setSelectedFilesCountViewVisibility

    private val _setSendButtonVisibility = MutableLiveData(false)
    val setSendButtonVisibility: LiveData<Boolean> = _setSendButtonVisibility

    /**
     * Filled only by loadFiles. Every filter, sort, type-filter event and send works from this
     * copy.
     */
    private val loadedFiles = mutableListOf<FileMetadata>()
    private val loadedFileTypes = mutableListOf<FileType>()
    /**
     * Ids in tap order. A reload does not clear them, so the counter counts ids, while sendFiles
     * sends only ids still found among loadedFiles.
     */
    private val selectedIds = linkedSetOf<Long>()

    /**
     * An empty phrase matches every title, since every string contains the empty string.
     */
    private var searchPhrase = ""
    private var searchTypeCode = ""
    /**
     * Starts false, so the list first shows the newest uploads on top.
     */
    private var sortAscending = false

    init {
        loadFiles()
    }

    fun loadFiles() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                combine(userInteractor.loadFileTypesFromServer(), userInteractor.loadFilesFromServer()) { types, files ->
                    loadedFileTypes.clear()
                    loadedFileTypes.addAll(types)
                    loadedFiles.clear()
                    loadedFiles.addAll(files)
                },
                { refreshFilesView(searchTypeCode) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun changeSearchPhrase(phrase: String) {
        // A repeated phrase is ignored, so duplicate text callbacks don't rebuild the list.
        if (phrase == searchPhrase) return
        searchPhrase = phrase
        refreshFilesView(searchTypeCode)
    }

    fun toggleSort() {
        sortAscending = !sortAscending
        refreshFilesView(searchTypeCode)
    }

    fun showFileTypeFilter() {
        // Passes copies, along with the current code, so the filter dialog works on snapshots of
        // the loaded lists.
        _screenEvent.postValue(ScreenEvent.FileTypeFilter(loadedFiles.toList(), loadedFileTypes.toList(), searchTypeCode))
    }

    /**
     * An empty code shows files of every type.
     */
    fun refreshFilesView(typeCode: String) {
        searchTypeCode = typeCode
        val shown = loadedFiles.filter {
            // The title match ignores case, and the type must equal the code unless the code is
            // empty. Files without a type are dropped whenever a code is set.
            it.title.contains(searchPhrase, true) && (typeCode.isEmpty() || it.type?.code == typeCode)
        }.let { list -> if (sortAscending) list.sortedBy { it.uploadedAt } else list.sortedByDescending { it.uploadedAt } }
        // Content replaces the loader or the error state too, which is how a load ends.
        _screenState.postValue(ScreenState.Content(mapData(shown)))
    }

    fun sendFiles() {
        val picked = loadedFiles.filter { it.id in selectedIds }
        // With nothing picked, nothing happens.
        if (picked.isEmpty()) return
        // For a second opinion the picked files go back by event, and nothing is sent to the
        // server.
        if (secondOpinion) {
            _screenEvent.postValue(ScreenEvent.AddFile(picked))
            return
        }
        // Hiding the button while the request runs blocks a second send. It comes back only on
        // failure; success closes the screen.
        _setSendButtonVisibility.postValue(false)
        viewModelScope.launch {
            flowHandler(userInteractor.sendMyFiles(chatId, picked.map { it.id }), {
                _screenEvent.postValue(ScreenEvent.Close)
            }, {
                _setSendButtonVisibility.postValue(true)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun mapData(files: List<FileMetadata>): List<WidgetItem> = files.mapIndexed { index, file ->
        MyFileItem(fileMetadataToPresModelMapper.map(file, index == files.lastIndex).apply {
            // A tap changes only selectedIds and the counters; the row model is not updated here.
            onClick = { toggleSelection(file.id) }
            onImageClicked = {
                if (it.isImage) _screenEvent.postValue(ScreenEvent.ShowImage(file.id, file.url))
            }
        })
    }

    private fun toggleSelection(id: Long) {
        // remove returns false when the id was absent, and then it is added, so one call toggles.
        // E.g. with {3}, a tap on 5 gives {3, 5}: count 2, counter and send button shown. A second
        // tap on 5 gives count 1.
        if (!selectedIds.remove(id)) selectedIds.add(id)
        val count = selectedIds.size
        _refreshSelectedFilesCount.postValue(count.toString())
        _setSelectedFilesCountViewVisibility.postValue(count > 0)
        _setSendButtonVisibility.postValue(count > 0)
    }
}
