/*
 * Shows a form for requesting a second opinion, where the user attaches files, describes the
 * problem and sends the request. initView binds the views and pushes user input into the view
 * model: the comment text, the send tap and choices from the file popups. It then observes the
 * view model's streams, which drive the file list, the send button's enabled state, the loading
 * swap and one-shot screen events. Attaching a file goes through a popup of sources, and tapping
 * an attached file opens a popup with download, info and delete actions. The emcId passed to
 * newInstance reaches the view model through Koin's parametersOf.
 */
package ru.velnevan.app.ui.second_opinion

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.file.file_addition.FileAdditionScreen
import ru.velnevan.app.ui.file.file_editor.FileEditorScreen
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class SecondOpinionScreen : MvvmScreen<SecondOpinionViewModel>(R.layout.s_second_opinion) {

    /**
     * Item codes are plain strings that are matched only inside this class's popup callbacks, so
     * each code only has to be unique within one popup.
     */
    companion object {

        private const val ITEM_CODE_DOWNLOAD: String = "ITEM_CODE_DOWNLOAD"
        private const val ITEM_CODE_FILE_INFO: String = "ITEM_CODE_FILE_INFO"
        private const val ITEM_CODE_DELETE: String = "ITEM_CODE_DELETE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_ADD_MY_FILES = "ITEM_CODE_ADD_MY_FILES"
        private const val ARG_EMC_ID = "ARG_EMC_ID"

        /**
         * The id travels in the arguments bundle under ARG_EMC_ID and is read back lazily by
         * emcId.
         */
        fun newInstance(emcId: Long): SecondOpinionScreen {
            return SecondOpinionScreen().apply {
                arguments = bundleOf(ARG_EMC_ID to emcId)
            }
        }
    }

    private val palettesInteractor: MobilePalettesInteractor by inject()
    private val translationInteractor: TranslationInteractor by inject()
    private val navigateManager: MainScreenNavigateManager by inject()
    private val dialogsManager: DialogsManager by inject()

    /**
     * This is null only when no arguments bundle is set. If the bundle lacks the key,
     * Bundle.getLong returns 0L rather than null.
     */
    private val emcId: Long? by lazy {
        arguments?.getLong(ARG_EMC_ID)
    }

    /**
     * These stay null until initView binds them, so every access uses ?. and does nothing before
     * binding.
     */
    private var bBack: DrImageView? = null
    private var lwFiles: ListWidget? = null
    private var bAttachFile: TranslatableTextDrView? = null
    private var etProblem: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null
    private var bInfo: DrImageView? = null
    private var vInfo: LinearLayout? = null
    private var pbContent: LoaderDrView? = null

    /**
     * emcId is first resolved when the view model is created, so arguments must already be set by
     * then, as newInstance does.
     */
    override val viewModel: SecondOpinionViewModel by viewModel { parametersOf(emcId) }

    override fun initView(view: View) {

        bBack = view.findViewById(R.id.bBack)
        bInfo = view.findViewById(R.id.bInfo)
        lwFiles = view.findViewById(R.id.lwFiles)
        bAttachFile = view.findViewById(R.id.bAttachFile)
        etProblem = view.findViewById(R.id.etProblem)
        bSend = view.findViewById(R.id.bSend)
        vInfo = view.findViewById(R.id.vInfo)
        pbContent = view.findViewById(R.id.pbContent)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // The tap only opens the source popup; the actual attaching happens through the view model
        // or a picker screen.
        bAttachFile?.setOnClickListener {
            addFile()
        }

        // Each edit copies the whole current text into viewModel.comment, so the view model always
        // holds the latest text for sending.
        etProblem?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                viewModel.comment = s.toString()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bSend?.setOnClickListener {
            // The button is disabled at once so repeated taps cannot send twice. It is enabled
            // again through buttonEnable or when loading ends.
            bSend?.isEnabled = false
            viewModel.sendSecondOpinion()
        }

        // The info panel is shown on the icon tap and hidden by tapping the panel itself.
        bInfo?.setOnClickListener {
            vInfo?.visible()
        }

        vInfo?.setOnClickListener {
            vInfo?.gone()
        }

        // Each one-shot event maps to one navigation action. Success goes through closeScreen,
        // while Close only pops this screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.FileAddition -> showScreenFileAddition()
                is ScreenEvent.File -> showFile(event.item)
                is ScreenEvent.Image -> showImage(event.item)
                is ScreenEvent.Success -> closeScreen()
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }
        // The file list, the send button state and the loading state each follow their own stream
        // from the view model.
        observe(viewModel.getFilesList, ::getFilesList)
        observe(viewModel.buttonEnable, ::buttonEnable)
        observe(viewModel.handleScreenStateLoading, ::handleScreenStateLoading)
    }

    /**
     * The main screen is switched to the RECORDS menu first, then every screen above MainScreen is
     * closed. The success dialog is shown last, once the stack is back at MainScreen.
     */
    private fun closeScreen() {
        navigateManager.openMenu(Menu.RECORDS, true)
        screensManager.closeUntil(MainScreen::class.java)
        dialogsManager.showInfoSuccessDialog()
    }

    /**
     * This can be overridden by handleScreenStateLoading, so whichever of the two handlers runs
     * last decides the button state.
     */
    private fun buttonEnable(value: Boolean) {
        bSend?.isEnabled = value
    }

    /**
     * The list widget is filled and its progress hidden. The widget is then gone when there are no
     * files and visible otherwise.
     */
    private fun getFilesList(list: List<WidgetItem>) {
        lwFiles?.setDataHideProgress(list)
        lwFiles?.goneIf(list.isEmpty())
    }

    /**
     * Non-image files are ignored here. An image opens as a one-page gallery at index 0 holding
     * only its url.
     */
    private fun showImage(fileItem: FilePresModel) {
        if (fileItem.isImage) {
            screensManager.showScreen(ImagePageScreen.newInstance(0, arrayOf(fileItem.url)))
        }
    }

    /**
     * Tapping a non-image file opens the action popup rather than a preview.
     */
    private fun showFile(fileItem: FilePresModel) {
        screensManager.showScreen(createFileMenu(fileItem))
    }

    // While loading, the send button is swapped for the loader
    private fun handleScreenStateLoading(value: Boolean) {
        // With value true, bSend is hidden and pbContent shown; with false, the swap is reversed.
        goneAndShowAnimation(listOf(if (value) bSend else pbContent),
                             listOf(if (value) pbContent else bSend))
        // The button is disabled for the whole load and enabled when it ends, whatever
        // buttonEnable last set.
        bSend?.isEnabled = !value
    }

    /**
     * Builds two groups: the three file actions, then a separate cancel group. Titles come from
     * the translation cache and colors from the palette.
     */
    private fun createFileMenu(fileItem: FilePresModel): ItemsPopup {
        val screen = ItemsPopup()
        screen.setItems(listOf(DialogItemsGroup(listOf(DialogItemPresModel(code = ITEM_CODE_DOWNLOAD,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "menu.file.save"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)),
                                                      DialogItemPresModel(code = ITEM_CODE_FILE_INFO,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "menu.file.about.file"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)),
                                                      DialogItemPresModel(code = ITEM_CODE_DELETE,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "menu.file.delete"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                                                          isLast = true))),
                              DialogItemsGroup(items = listOf(DialogItemPresModel(code = ITEM_CODE_CANCEL,
                                                                                  title = "Отмена",
                                                                                  textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                                                                  isLast = true)))))
        // Cancel matches no branch, so choosing it triggers no action in this callback.
        screen.onItemSelected = {
            when (it.code) {
                ITEM_CODE_DOWNLOAD -> viewModel.downloadFile(fileItem)
                ITEM_CODE_FILE_INFO -> showFileInfo(fileItem)
                // Delete goes through the view model's confirmation step instead of removing the
                // file at once.
                ITEM_CODE_DELETE -> viewModel.showConfirmDeleteFile(fileItem)
            }
        }
        return screen
    }

    private fun showFileInfo(fileItem: FilePresModel) {
        // A missing id is passed as 0L and a missing name as an empty string, so the editor always
        // gets non-null values.
        screensManager.showScreen(FileEditorScreen.newInstance(fileItem.id ?: 0L, fileItem.name.orEmpty()))
    }

    /**
     * Each tap builds a fresh popup, so the titles and colors are read from the caches again every
     * time.
     */
    private fun addFile() {
        screensManager.showScreen(createAddFileMenu())
    }

    /**
     * Builds two groups: four file sources, then a back button whose title is translated and which
     * is flagged with isButton.
     */
    private fun createAddFileMenu(): ItemsPopup {
        val screen = ItemsPopup()
        screen.setItems(listOf(DialogItemsGroup(listOf(DialogItemPresModel(code = ITEM_CODE_ADD_FROM_PHOTO,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "photo.from.camera"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)),
                                                      DialogItemPresModel(code = ITEM_CODE_ADD_FROM_GALLERY,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "photo.from.galery"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)),
                                                      DialogItemPresModel(code = ITEM_CODE_ADD_FROM_FILE,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "photo.from.file"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)),
                                                      DialogItemPresModel(code = ITEM_CODE_ADD_MY_FILES,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "photo.from.local.files"),
                                                                          textColor = palettesInteractor.findColor(
                                                                                  ColorCodes.POLLAR6),
                                                                          isLast = true))),
                              DialogItemsGroup(listOf(DialogItemPresModel(code = ITEM_CODE_CANCEL,
                                                                          title = translationInteractor.findTranslationInCache(
                                                                                  "photo.back.button"),
                                                                          textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                                                          isLast = true,
                                                                          isButton = true)))))

        // The camera, gallery and file choices are handled by the view model. The local-files
        // choice opens a picker screen from here.
        screen.onItemSelected = {
            when (it.code) {
                ITEM_CODE_ADD_FROM_PHOTO -> viewModel.cameraPhoto()
                ITEM_CODE_ADD_FROM_GALLERY -> viewModel.galleryPhoto()
                ITEM_CODE_ADD_FROM_FILE -> viewModel.getFile()
                // The picker reports the chosen files through onAddFile, and they are passed
                // unchanged to viewModel.addMyFiles.
                ITEM_CODE_ADD_MY_FILES -> screensManager.showScreen(PickMyFilesScreen.newInstance(true)
                                                                            .also { screen ->
                                                                                screen.onAddFile = { originals ->
                                                                                    viewModel.addMyFiles(originals)
                                                                                }
                                                                            })
            }
        }
        // The back button's code matches no branch above, so selecting it runs nothing in this
        // callback.
        return screen
    }

    /**
     * Opened on the view model's FileAddition event. The callback hands the added items back to
     * viewModel.filesUploaded, closing the loop from the view model through this screen and back.
     */
    private fun showScreenFileAddition() {
        screensManager.showScreen(FileAdditionScreen.newInstance().also { screen ->
            screen.onAddFile = { items ->
                viewModel.filesUploaded(items)
            }
        })
    }
}
