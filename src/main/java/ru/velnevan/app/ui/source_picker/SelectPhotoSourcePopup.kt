/*
 * A bottom sheet that offers camera or gallery as the photo source. Tapping either reports the
 * choice through onPhotoSourceSelected and leaves the sheet open. Cancel closes the top screen.
 */
package ru.velnevan.app.ui.source_picker

import android.os.Bundle
import android.view.View
import android.widget.TextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment

class SelectPhotoSourcePopup : MvvmBottomSheetFragment<SelectPhotoSourceViewModel>() {

    override val contentLayoutId = R.layout.p_select_photo_source
    override val viewModel by viewModel<SelectPhotoSourceViewModel>()

    private var bCamera: TextView? = null
    private var bGallery: TextView? = null
    private var bCancel: TextView? = null

    /**
     * The default does nothing, so the caller must assign this before the user taps. Closing the
     * sheet after a choice is left to this callback.
     */
    var onPhotoSourceSelected: (photoSource: PhotoSource) -> Unit = { }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bCamera = view.findViewById(R.id.bCamera)
        bGallery = view.findViewById(R.id.bGallery)
        bCancel = view.findViewById(R.id.bCancel)

        bCamera?.setOnClickListener {
            onPhotoSourceSelected(PhotoSource.CAMERA)
        }

        bGallery?.setOnClickListener {
            onPhotoSourceSelected(PhotoSource.GALLERY)
        }

        bCancel?.setOnClickListener {
            screensManager.closeTopScreen()
        }
    }
}
