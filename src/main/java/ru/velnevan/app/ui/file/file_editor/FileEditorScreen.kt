/*
 * Shows the details of one file and lets the user edit its name and type and confirm with a done
 * button. All work is delegated to FileEditorViewModel, which is built with the file id taken from
 * the arguments. initView binds the views first, then wires the clicks and subscribes to the
 * view-model streams. screenState chooses which of the loader, the retry view and the content is
 * shown. Separate streams update the name, the type and the full-screen loader that replaces the
 * done button. Screens are created through newInstance, which stores the id and title that fileId
 * and the toolbar title read back.
 */
package ru.velnevan.app.ui.file.file_editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class FileEditorScreen : MvvmScreen<FileEditorViewModel>(R.layout.s_file_editor) {

    /**
     * Null only when the screen has no arguments; a bundle without the id key gives 0. The value
     * is read lazily, so the view model below receives it the first time viewModel is accessed.
     */
    private val fileId: Long? by lazy { arguments?.getLong(ARG_FILE_ID) }
    override val viewModel: FileEditorViewModel by viewModel {
        parametersOf(fileId)
    }

    private var tvTitle: TextView? = null

    private var bBack: ImageView? = null
    private var bDone: ImageView? = null
    private var bFileNameEdit: ImageView? = null
    private var bFileTypeEdit: ImageView? = null
    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileSize: TextView? = null
    private var tvFileAddedDate: TextView? = null

    private var pbLoader: LoaderDrView? = null
    private var nsvContent: NestedScrollView? = null

    private var tvFileName: TextView? = null
    private var tvFileType: TextView? = null

    private var vgFullScreenLoader: ViewGroup? = null
    private var vRefresh: RefreshView? = null

    /**
     * Views are looked up before any observer is registered, because the observers write into
     * these fields. Every field stays nullable and is used with ?., so a view missing from the
     * layout is simply skipped.
     */
    override fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tvTitle)

        bBack = view.findViewById(R.id.bBack)
        bDone = view.findViewById(R.id.bDone)
        bFileNameEdit = view.findViewById(R.id.bFileNameEdit)
        bFileTypeEdit = view.findViewById(R.id.bFileTypeEdit)
        ivImage = view.findViewById(R.id.ivImage)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvFileSize = view.findViewById(R.id.tvFileSize)
        tvFileAddedDate = view.findViewById(R.id.tvFileAddedDate)
        pbLoader = view.findViewById<LoaderDrView>(R.id.pbLoader)
        nsvContent = view.findViewById(R.id.nsvContent)

        tvFileName = view.findViewById(R.id.tvFileName)
        tvFileType = view.findViewById(R.id.tvFileType)

        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvTitle?.text = arguments?.getString(ARG_FILE_TITLE)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bDone?.setOnClickListener { viewModel.done() }
        bFileNameEdit?.setOnClickListener { viewModel.editName() }
        bFileTypeEdit?.setOnClickListener { viewModel.editType() }

        // Swaps the retry view back to the loader before asking the view model to reload, so the
        // retry shows progress.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFileInfo()
        }

        viewModel.also { model ->

            observe(model.screenState) {
                when (it) {
                    is ScreenState.Loading -> showLoader()
                    is ScreenState.Content -> refreshFileInfo(it.item)
                    is ScreenState.Error -> showError(true)
                }
            }

            observe(model.screenEvent) {
                when (it) {
                    is ScreenEvent.Close -> screensManager.closeTopScreen()
                }
            }

            observe(model.fileTitle, ::refreshFileTitle)
            observe(model.fileType, ::refreshFileType)
            observe(model.updateFileLoaderVisibility, ::setUpdateFileLoaderVisibility)
        }
    }

    /**
     * true hides the loader and shows the retry view, and false does the reverse; each side
     * animates over 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbLoader else vRefresh),
            listOf(if (value) vRefresh else pbLoader),
            300L,
            300L
        )
    }


    private fun refreshFileInfo(file: FilePresModel) {
        // Images are loaded from file.url with a centre crop and 5 dp rounded corners. The same
        // placeholder drawable is used while loading, on failure and when the URL is null. Other
        // files show their static icon instead, so only one of ivImage and ivIcon is left visible.
        if (file.isImage()) {
            ivImage?.let {
                Glide.with(it.context)
                    .load(file.url)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(5.dp(it.context))
                    )
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                    .error(ru.velnevan.base.R.drawable.placeholder_file)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                    .into(it)
            }
            ivImage?.visible()
            ivIcon?.gone()
        } else {
            ivIcon?.setImageResource(file.iconRes)
            ivImage?.gone()
            ivIcon?.visible()
        }
        tvFileSize?.text = file.size
        tvFileAddedDate?.text = file.date

        // The content and the done button appear only once a Content state arrives, and the loader
        // is hidden at the same time.
        showContent()
    }

    private fun showContent() {
        goneAndShowAnimation(
            listOf(pbLoader),
            listOf(nsvContent, bDone)
        )
    }


    /**
     * Nothing is hidden here, so content already on screen stays shown alongside the loader.
     */
    private fun showLoader() {
        goneAndShowAnimation(
            listOf(),
            listOf(pbLoader)
        )
    }

    private fun refreshFileTitle(title: String) {
        tvFileName?.text = title
    }

    private fun refreshFileType(type: String) {
        tvFileType?.text = type
    }

    /**
     * With visible true, the done button is replaced by the full-screen loader; with false, they
     * are swapped back. Both directions use 150 ms, and onAnimationComplete is handed on to
     * goneAndShowAnimation.
     */
    private fun setUpdateFileLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) bDone else vgFullScreenLoader),
            listOf(if (visible) vgFullScreenLoader else bDone),
            150L,
            150L,
            onAnimationComplete
        )
    }

    companion object {
        private const val ARG_FILE_ID = "ARG_FILE_ID"
        private const val ARG_FILE_TITLE = "ARG_FILE_TITLE"

        fun newInstance(fileId: Long, title: String): FileEditorScreen {
            val screen = FileEditorScreen()
            // A newly constructed fragment has no arguments, so a fresh bundle holding the id and
            // title is attached here.
            screen.arguments = screen.arguments ?: Bundle().apply {
                putLong(ARG_FILE_ID, fileId)
                putString(ARG_FILE_TITLE, title)
            }
            return screen
        }
    }
}
