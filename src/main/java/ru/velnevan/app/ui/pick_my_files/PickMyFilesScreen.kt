/*
 * A file picker screen that shows the user's files from its view model, filters them by search
 * text and file type, toggles sorting and hands the chosen files to a caller callback. initView
 * binds the views and forwards each user action to PickMyFilesViewModel. Three kinds of observed
 * streams then drive the UI: a screen state (loading, content or error), one-shot events, and
 * values for the selected count and button visibility. The chat id and second-opinion flag are
 * read lazily from the arguments and passed as Koin parameters when the view model is first
 * accessed.
 */
package ru.velnevan.app.ui.pick_my_files

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputFileView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

class PickMyFilesScreen : MvvmScreen<PickMyFilesViewModel>(R.layout.s_pick_my_files) {

    private val translationInteractor: TranslationInteractor by inject()

    private var tvCancel: TextView? = null
    private var etSearch: SearchInputFileView? = null
    private var bSort: ImageView? = null
    private var bTypeFilter: ImageView? = null
    private var rvFiles: ListWidget? = null
    private var bSend: TextView? = null
    private var tvSelectedCount: TextView? = null
    private var vRefresh: RefreshView? = null

    private var vButtonGroup: LinearLayout? = null
    private var bBack: DrImageView? = null


    /**
     * Set by the caller before the screen is shown. The default does nothing, so without it the
     * picked files are dropped while the screen still closes.
     */
    var onAddFile: (List<FileMetadata>) -> Unit = {}

    /**
     * A missing key or missing arguments yields 0. The boolean-only newInstance never writes this
     * key, so that path always produces chatId 0.
     */
    private val chatId: Long by lazy { arguments?.getLong(ARG_CHAT_ID) ?: 0 }
    /**
     * A missing key yields false. This covers the chatId factory and a null secondOpinion passed
     * to the other factory.
     */
    private val secondOpinion: Boolean by lazy { arguments?.getBoolean(ARG_SECOND_OPINION) ?: false }

    /**
     * The view model is created on first access, and that access triggers both lazy argument reads
     * above.
     */
    override val viewModel: PickMyFilesViewModel by viewModel {
        parametersOf(chatId, secondOpinion)
    }

    override fun initView(view: View) {
        tvCancel = view.findViewById(R.id.tvCancel)
        etSearch = view.findViewById(R.id.etSearch)
        bSort = view.findViewById(R.id.bSort)
        bTypeFilter = view.findViewById(R.id.bTypeFilter)
        bSend = view.findViewById(R.id.bSend)
        rvFiles = view.findViewById(R.id.rvFiles)
        tvSelectedCount = view.findViewById(R.id.tvSelectedCount)
        vRefresh = view.findViewById(R.id.vRefresh)
        vButtonGroup = view.findViewById(R.id.vButtonGroup)
        bBack = view.findViewById(R.id.bBack)



        tvCancel?.setOnClickListener {
            closeScreen()
        }

        etSearch?.input?.apply {
            // The hint text is looked up by key in the translation cache instead of coming from
            // string resources.
            changeHintTranslationCode(translationInteractor.findTranslationInCache("chat.pick.file.search"))
            addTextChangedListener(object : TextWatcher {
                // Each edit sends the whole current text, not the delta, so the view model always
                // receives the complete search phrase.
                override fun afterTextChanged(editable: Editable?) = viewModel.changeSearchPhrase(editable.toString())

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        bSort?.setOnClickListener {
            viewModel.toggleSort()
        }

        bTypeFilter?.setOnClickListener {
            viewModel.showFileTypeFilter()
        }

        bSend?.setOnClickListener {
            viewModel.sendFiles()
        }

        // Retry animates the error view away and restores the list and controls before asking for
        // a new load.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFiles()
        }

        bBack?.setOnClickListener {
            // Back removes only the topmost screen, whereas Cancel and Close also remove any
            // screens stacked above this one.
            screensManager.closeTopScreen()
        }

        viewModel.apply {
            // Loading shows the list's progress indicator, Content replaces the list items, and
            // Error swaps the list group for the refresh view.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshFilesView(state.items)
                    is ScreenState.Error -> showError(true)
                }
            }

            // These are one-shot actions. FileTypeFilter carries the data the popup needs to build
            // its items and mark the current choice.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.FileTypeFilter -> showFileTypeFilter(
                        loadedFiles = event.loadedFiles,
                        loadedFileTypes = event.loadedFileTypes,
                        searchTypeCode = event.searchTypeCode
                    )
                    is ScreenEvent.ShowImage -> showImage(event.url)
                    is ScreenEvent.AddFile -> addNewFile(event.items)
                    is ScreenEvent.Close -> closeScreen()
                }
            }

            observe(refreshSelectedFilesCount, this@PickMyFilesScreen::refreshSelectedFilesCount)
            observe(setSelectedFilesCountViewVisibility, this@PickMyFilesScreen::setSelectedFilesCountViewVisibility)
            observe(setSendButtonVisibility, this@PickMyFilesScreen::setSendButtonVisibility)
        }
    }

    /**
     * The callback runs before the screen closes, so the caller gets the files while this screen
     * is still on the stack.
     */
    private fun addNewFile(items: List<FileMetadata>) {
        onAddFile(items)
        screensManager.closeTopScreen()
    }

    private fun showImage(url: String) {
        screensManager.showScreen(ImagePageScreen.newInstance(0, arrayOf(url)))
    }

    /**
     * Toggles between two view groups with 300 ms animations each way. true hides the list,
     * buttons, sort, filter and search and shows the refresh view, and false does the reverse.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf(rvFiles, vButtonGroup, bSort, bTypeFilter, etSearch) else listOf(vRefresh),
            showViews = if (value) listOf(vRefresh) else listOf(rvFiles, vButtonGroup, bSort, bTypeFilter, etSearch),
            goneDuration = 300,
            showDuration = 300
        )
    }

    /**
     * Replacing the data also hides the progress indicator shown during Loading.
     */
    private fun refreshFilesView(list: List<WidgetItem>) {
        rvFiles?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvFiles?.setProgressAndItems(true)
    }

    private fun refreshSelectedFilesCount(value: String) {
        tvSelectedCount?.text = value
    }

    private fun setSelectedFilesCountViewVisibility(value: Boolean) {
        // The view is gone when value is false and shown when it is true.
        tvSelectedCount?.goneIf(!value)
    }

    private fun setSendButtonVisibility(value: Boolean) {
        bSend?.goneIf(!value)
    }

    private fun showFileTypeFilter(
        loadedFiles: List<FileMetadata>,
        loadedFileTypes: List<FileType>,
        searchTypeCode: String?
    ) {
        // SINGLE mode lets at most one type be chosen, so onConfirm reads only the first selected
        // item.
        val selectItemTypePopup = SelectItemTypePopup.newInstance(
            titleText = translationInteractor.findTranslationInCache("chat.files.filter.title"),
            resetButtonText = translationInteractor.findTranslationInCache("chat.files.filter.skip"),
            confirmButtonText = translationInteractor.findTranslationInCache("chat.files.filter.enter"),
            selectionMode = SelectionMode.SINGLE
        )

        // Items come only from the types present in the loaded files. For files typed A, B, A,
        // this yields two items, A then B, and isLast is true only at index 1. The item whose code
        // equals searchTypeCode starts selected.
        val items = getFileTypes(loadedFiles).mapIndexed { index, fileType ->
            DialogItemPresModel(
                id = fileType.id,
                title = fileType.title,
                select = fileType.code == searchTypeCode,
                isLast = getFileTypes(loadedFiles).lastIndex == index
            )
        }

        selectItemTypePopup.dialogItemList = items
        // The selected id is mapped back to its type code through loadedFileTypes. An empty
        // selection sends "" and clears the type filter.
        selectItemTypePopup.onConfirm = {
            viewModel.refreshFilesView(it.firstOrNull()?.id?.let { selectedId ->
                loadedFileTypes.first { it.id == selectedId }.code
            } ?: "")
        }
        // Reset clears the filter and then closes the popup itself, because inclusive is true.
        selectItemTypePopup.onReset = {
            viewModel.refreshFilesView("")
            screensManager.closeUntil(SelectItemTypePopup::class.java, true)
        }
        screensManager.showScreen(selectItemTypePopup)
    }

    // Unique file types of the given files, sorted for display in the filter popup
    private fun getFileTypes(list: List<FileMetadata>) = list
        .mapNotNull { it.type }
        .distinctBy { it.id }
        .sortedBy { it.title }

    /**
     * Closes every screen above this one and this screen as well.
     */
    private fun closeScreen() {
        screensManager.closeUntil(PickMyFilesScreen::class.java, inclusive = true)
    }

    companion object {
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"
        private const val ARG_SECOND_OPINION = "ARG_SECOND_OPINION"

        /**
         * A fresh instance has no arguments yet, so a new bundle is always created here, holding
         * only the chat id.
         */
        fun newInstance(chatId: Long): PickMyFilesScreen {
            return PickMyFilesScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_CHAT_ID, chatId)
                }
            }
        }

        /**
         * A null secondOpinion writes no key, so the flag reads as false. No chat id is stored, so
         * it reads as 0.
         */
        fun newInstance(secondOpinion: Boolean? = null): PickMyFilesScreen {
            return PickMyFilesScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    secondOpinion?.let { putBoolean(ARG_SECOND_OPINION, it) }
                }
            }
        }
    }
}
