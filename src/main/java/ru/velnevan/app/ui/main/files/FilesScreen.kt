/*
 * Shows a list of files for the code passed in the screen arguments, with search, sort, a type
 * filter, retry after an error, and popup menus for adding a file or acting on one. The view model
 * is built with that code, and `initView` wires user input to it. `initView` then observes three
 * streams: `screenState` drives loading, content and error display; `screenEvent` opens popups or
 * screens, or closes this one; `titleText` sets the toolbar title. Each popup maps the code of the
 * selected item back to a view-model call, so those codes and the `when` branches must stay in
 * step.
 */
package ru.velnevan.app.ui.main.files

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.file.file_addition.FileAdditionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputFileView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class FilesScreen : MvvmScreen<FilesViewModel>(R.layout.s_main_files) {

    /**
     * Injected through Koin; used only while building the popup menus, for item titles and colors.
     */
    private val palettesInteractor by inject<MobilePalettesInteractor>()
    private val translationInteractor by inject<TranslationInteractor>()

    /**
     * Lazy, so the argument is read on first access, which happens when the view model is created.
     * A missing argument, or one stored as null by `newInstance()`, gives an empty string.
     */
    private val fileCode: String by lazy {
        arguments?.getString(ARG_FILE_TYPE) ?: ""
    }

    /**
     * View references stay null until `initView` fills them, hence the safe calls throughout.
     */
    private var bBack: ImageView? = null
    private var rvFileList: ListWidget? = null
    private var etSearch: SearchInputFileView? = null
    private var bSort: ImageView? = null
    private var bTypeFilter: ImageView? = null
    private var vRefresh: RefreshView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null

    /**
     * Reading `fileCode` here is what triggers the lazy argument lookup; Koin passes the value as
     * the view model's constructor parameter.
     */
    override val viewModel: FilesViewModel by viewModel { parametersOf(fileCode) }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvFileList = view.findViewById(R.id.rvFileList)
        etSearch = view.findViewById(R.id.etSearch)
        bSort = view.findViewById(R.id.bSort)
        bTypeFilter = view.findViewById(R.id.bTypeFilter)
        vRefresh = view.findViewById(R.id.vRefresh)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)

        // Closes screens through `screensManager` up to `FilesScreen`, passing `true` as the
        // second argument.
        bBack?.setOnClickListener {
            screensManager.closeUntil(FilesScreen::class.java, true)
        }

        etSearch?.input?.run {
            changeHintTranslationCode("files.list.search.placeholder")
            // Runs after every edit and passes the whole current text, not just the change, so
            // `applyFilter` always receives the full query.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.applyFilter(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            // `&&` binds tighter than `||`, so the keyboard hides on an Enter key event or on the
            // IME Done action. Returning false leaves the action unconsumed, so default handling
            // still runs.
            setOnEditorActionListener { _, actionId, event ->
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftwareKeyboard()
                }
                false
            }
        }

        // Sorting and filtering stay disabled until the list is loaded
        bSort?.isEnabled = false
        bSort?.setOnClickListener { viewModel.sort() }
        bTypeFilter?.isEnabled = false
        bTypeFilter?.setOnClickListener { viewModel.showFileTypeFilter() }

        // Retry swaps the refresh view back out for the list before reloading, so the next Loading
        // state shows progress in the list.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFiles()
        }


        with(viewModel) {

            // Loading shows progress in the list. Content replaces the items and enables sort and
            // filter. Error hides the list controls and shows the refresh view.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshFiles(it.items)
                    is ScreenState.Error -> showError(true)
                }
            }

            // One-off events that open a popup or screen, or close this screen.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.FileAddition -> showScreenFileAddition()
                    is ScreenEvent.File -> showFile(it.item)
                    is ScreenEvent.CloseScreen -> closeScreen()
                    is ScreenEvent.AddFile -> addFile()
                }
            }

            observe(titleText, ::titleText)
        }
    }

    /**
     * Applies the title sent by the view model to the toolbar.
     */
    private fun titleText(titleText: String) {
        tvToolbarTitle?.setText(titleText)
    }

    /**
     * The first list is hidden and the second is shown, with 300 ms passed for each of the two
     * durations. For example, `true` hides the list, search, filter and sort and shows the refresh
     * view; `false` does the reverse.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvFileList, etSearch, bTypeFilter, bSort) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvFileList, etSearch, bTypeFilter, bSort),
            300L,
            300L
        )
    }

    /**
     * Closes whatever screen is on top of the stack.
     */
    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    /**
     * This file only ever sets these buttons to disabled in `initView`, so after the first content
     * they stay enabled, even through later Loading states.
     */
    private fun refreshFiles(newList: List<WidgetItem>) {
        rvFileList?.setDataHideProgress(newList)
        bSort?.isEnabled = true
        bTypeFilter?.isEnabled = true
    }

    /**
     * Shows the list's progress indicator through `setProgressAndItems(true)`.
     */
    private fun handleScreenStateLoading() {
        rvFileList?.setProgressAndItems(true)
    }

    /**
     * A new popup is built on every request, so titles and colors come from the caches as they are
     * at that moment.
     */
    private fun addFile() {
        screensManager.showScreen(createAddFileMenu())
    }

    /**
     * Two groups: the three source actions, with `isLast` on the final one, then a separate group
     * holding only the cancel button.
     */
    private fun createAddFileMenu(): ItemsPopup {
        return ItemsPopup().apply {

            setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_PHOTO,
                                title = translationInteractor.findTranslationInCache("photo.from.camera"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_GALLERY,
                                title = translationInteractor.findTranslationInCache("photo.from.galery"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_FILE,
                                title = translationInteractor.findTranslationInCache("photo.from.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true
                            ),
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache("photo.back.button"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true, isButton = true
                            )
                        )
                    )
                )
            )

            // `ITEM_CODE_CANCEL` has no branch, so choosing it makes no view-model call.
            onItemSelected = {
                when (it.code) {
                    ITEM_CODE_ADD_FROM_PHOTO -> viewModel.cameraPhoto()
                    ITEM_CODE_ADD_FROM_GALLERY -> viewModel.galleryPhoto()
                    ITEM_CODE_ADD_FROM_FILE -> viewModel.getFile()
                }
            }
        }
    }

    /**
     * Opens the action menu for the file carried by the event.
     */
    private fun showFile(file: FilePresModel) {
        screensManager.showScreen(createFileMenu(file))
    }

    /**
     * The returned popup's callback captures `file`, so each action applies to the file that was
     * tapped.
     */
    private fun createFileMenu(file: FilePresModel): ItemsPopup {
        return ItemsPopup().apply {

            setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_DOWNLOAD,
                                title = translationInteractor.findTranslationInCache("menu.file.save"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_FILE_INFO,
                                title = translationInteractor.findTranslationInCache("menu.file.about.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_DELETE,
                                title = translationInteractor.findTranslationInCache("menu.file.delete"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true
                            ),
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache("photo.back.button"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true,
                                isButton = true
                            )
                        )
                    )
                )
            )

            // Delete goes through `showConfirmDeleteFile` rather than deleting at once.
            onItemSelected = {
                when (it.code) {
                    ITEM_CODE_DOWNLOAD -> viewModel.downloadFile(file)
                    ITEM_CODE_FILE_INFO -> viewModel.showFileInfo(file)
                    ITEM_CODE_DELETE -> viewModel.showConfirmDeleteFile(file)
                }
            }
        }
    }

    /**
     * When the addition screen reports a new file, the list shows progress right away, then
     * reloads from the view model.
     */
    private fun showScreenFileAddition() {
        screensManager.showScreen(FileAdditionScreen.newInstance().apply {
            onAddFile = {
                handleScreenStateLoading()
                viewModel.loadFiles()
            }
        })
        
    }

    /**
     * The item codes are matched only against `DialogItemPresModel.code` in the `onItemSelected`
     * handlers. Within one popup, each code must differ from the others.
     */
    companion object {
        private const val ARG_FILE_TYPE = "ARG_FILE_TYPE"

        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"

        private const val ITEM_CODE_DOWNLOAD = "ITEM_CODE_DOWNLOAD"
        private const val ITEM_CODE_FILE_INFO = "ITEM_CODE_FILE_INFO"
        private const val ITEM_CODE_DELETE = "ITEM_CODE_DELETE"

        /**
         * A new instance has no arguments, so a Bundle is always created here.
         * `newInstance("docs")` stores "docs", which `fileCode` then reads. `newInstance()` stores
         * null, which reads back as "".
         */
        fun newInstance(fileCode: String? = null) = FilesScreen().apply {
            arguments = arguments ?: Bundle().apply {
                putString(ARG_FILE_TYPE, fileCode)
            }
        }
    }
}
