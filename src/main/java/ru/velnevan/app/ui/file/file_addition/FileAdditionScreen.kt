/*
 * Collects files to attach and hands them back to the screen that opened it. initView finds the
 * views, wires each button to a view-model action, and subscribes to view-model streams. Those
 * streams fill the file-type list, the horizontal list of picked files and the preview of the
 * selected file, and they swap the confirm button with a loader. The add button opens a popup
 * whose choices call camera, gallery or file picking on the view model. When the view model emits
 * AddFile, the files go to onAddFile and the screen closes, so the host must set onAddFile to
 * receive them.
 */
package ru.velnevan.app.ui.file.file_addition

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.image.ImageMiniPresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class FileAdditionScreen : MvvmScreen<FileAdditionViewModel>(
    R.layout.s_file_addition
) {

    companion object {

        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"

        /**
         * Keeps any arguments already present and otherwise attaches an empty Bundle, so arguments
         * is non-null once the instance is returned.
         */
        fun newInstance() = FileAdditionScreen().apply {
            arguments = this.arguments ?: Bundle()
        }
    }

    /**
     * These view references stay null until initView runs, and every use goes through a safe call,
     * so a call made before then does nothing.
     */
    private var rvFiles: ListWidget? = null
    private var rvFileTypes: ListWidget? = null
    private var bClose: ImageView? = null
    private var bDelete: ImageView? = null
    private var bAddFile: ImageView? = null
    private var bFileNameEdit: ImageView? = null
    private var bConfirm: TextView? = null
    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileName: TextView? = null
    private var pbSaveFiles: LoaderDrView? = null

    override val viewModel: FileAdditionViewModel by viewModel()

    /**
     * Called once for each AddFile event, just before this screen closes. The default no-op
     * silently drops the files.
     */
    var onAddFile: (items: List<FileModel>) -> Unit = {}

    private val translationInteractor: TranslationInteractor by inject()
    private val palettesInteractor: MobilePalettesInteractor by inject()

    override fun initView(view: View) {
        rvFiles = view.findViewById(R.id.rvFiles)
        rvFileTypes = view.findViewById(R.id.rvFileTypes)
        bClose = view.findViewById(R.id.bClose)
        bDelete = view.findViewById(R.id.bDelete)
        bAddFile = view.findViewById(R.id.bAddFile)
        bFileNameEdit = view.findViewById(R.id.bFileNameEdit)
        bConfirm = view.findViewById(R.id.bConfirm)
        ivImage = view.findViewById(R.id.ivImage)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvFileName = view.findViewById(R.id.tvFileName)
        pbSaveFiles = view.findViewById(R.id.pbSaveFiles)

        bConfirm?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bAddFile?.run {

            // Inside this run the receiver is the colour Int. context, setTintColor and background
            // therefore act on the ImageView from the outer run, giving a LEAD2-tinted icon on a
            // LEAD1 oval.
            PaletteUtils.findColor(context, ColorCodes.LEAD2).run {

                setTintColor(this)

                val bg = GradientDrawable()
                bg.shape = GradientDrawable.OVAL
                bg.setColor(
                    PaletteUtils.findColor(context, ColorCodes.LEAD1)
                )
                background = bg
            }
        }

        rvFiles?.toHorizontal()

        // Closing here never calls onAddFile, so the host receives nothing from this path.
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bDelete?.setOnClickListener {
            viewModel.deleteFile()
        }

        bAddFile?.setOnClickListener {
            addFile()
        }

        bFileNameEdit?.setOnClickListener {
            viewModel.renameFile()
        }

        bConfirm?.setOnClickListener {
            viewModel.sendFiles()
        }

        // Loading shows progress in the selected-files list. Content fills the file-type list.
        observe(viewModel.run { screenState }) {
            when (it) {
                is ScreenState.Loading -> {
                    handleScreenStateLoading()
                }
                is ScreenState.Content -> {
                    setFileTypes(it.items)
                }
            }
        }

        observe(viewModel.run { screenEvent }) {
            when (it) {
                is ScreenEvent.Close -> {
                    screensManager.closeTopScreen()
                }
                is ScreenEvent.AddFile -> {
                    // Unlike the close button, this path passes the files on before leaving.
                    addNewFile(it.items)
                }
            }
        }

        observe(viewModel.run { setSaveFilesLoaderVisibility }, this::setSaveFilesLoaderVisibility)
        observe(viewModel.run { refreshSelectedFileView }, this::refreshSelectedFileView)
        // The picked files replace the selected-files list and update the confirm button count.
        observe(viewModel.run { refreshFilesView }, this::refreshFilesView)
    }

    private fun handleScreenStateLoading() {
        // Puts the picked-files list into its progress state. setDataHideProgress in
        // refreshFilesView clears that state when data arrives.
        rvFiles?.setProgressAndItems(true)
    }

    private fun refreshFilesView(items: List<WidgetItem>) {
        rvFiles?.setDataHideProgress(items)
        // The count goes in through the string template before formatting, so only %s remains for
        // the translation. For example, a translation "Add" with three items gives "Add (3)", and
        // an empty list gives "Add (0)".
        bConfirm?.text = String.format(
            "%s (${items.size})",
            translationInteractor.findTranslationInCache("add.file.button.add")
        )
    }

    private fun refreshSelectedFileView(item: ImageMiniPresModel) {

        // Images load through Glide into ivImage, while other files show a fixed icon resource.
        // Each branch shows one view and hides the other, so the previous selection's view never
        // stays visible beside the new one.
        if (item.isImage) {
            ivImage?.let {
                Glide.with(it.context).load(item.file).into(it)
            }
            ivImage?.visible()
            ivIcon?.gone()
        } else {
            ivIcon?.setImageResource(item.iconRes)
            ivImage?.gone()
            ivIcon?.visible()
        }

        // The title is set in both cases, after the preview view has been chosen.
        tvFileName?.text = item.title
    }

    private fun setFileTypes(items: List<WidgetItem>) {
        rvFileTypes?.setDataHideProgress(items)
    }

    /**
     * Each list holds exactly one view. When visible is true, pbSaveFiles is shown and bConfirm
     * hidden; when it is false, the reverse happens. The two 150 arguments and onEnd are passed
     * straight to goneAndShowAnimation.
     */
    private fun setSaveFilesLoaderVisibility(visible: Boolean, onEnd: () -> Unit = {}) {

        val visibleViews = listOf(
            if (visible) pbSaveFiles else bConfirm
        )
        val invisibleViews = listOf(
            if (visible) bConfirm else pbSaveFiles
        )

        goneAndShowAnimation(invisibleViews, visibleViews, 150, 150, onEnd)
    }

    private fun addFile() {
        screensManager.showScreen(createAddFileMenu())
    }

    private fun addNewFile(items: List<FileModel>) {
        onAddFile(items)
        // The callback runs before closeTopScreen, so the host already has the files when this
        // screen is removed.
        screensManager.closeTopScreen()
    }

    /**
     * A new popup is built on every tap of the add button, so titles and colours are read from the
     * translation cache and palette at that moment. The first group holds the three source
     * options, with only the last flagged isLast. The second group holds a single cancel entry
     * marked as a button.
     */
    private fun createAddFileMenu() = ItemsPopup().apply {
        setItems(
            listOf(
                DialogItemsGroup(
                    items = listOf(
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
                        )
                    )
                ),
                DialogItemsGroup(
                    items = listOf(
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

        // ITEM_CODE_CANCEL matches no branch, so choosing it calls nothing on the view model. Any
        // unknown code is ignored the same way.
        onItemSelected = {
            when (it.code) {
                ITEM_CODE_ADD_FROM_PHOTO -> {
                    viewModel.cameraPhoto()
                }
                ITEM_CODE_ADD_FROM_FILE -> {
                    viewModel.getFile()
                }
                ITEM_CODE_ADD_FROM_GALLERY -> {
                    viewModel.galleryPhoto()
                }
            }
        }
    }
}
