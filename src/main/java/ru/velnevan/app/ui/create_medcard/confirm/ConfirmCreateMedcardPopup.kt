/*
 * Shows a bottom sheet that confirms a new medcard before it is created. The CreateMedcard passed
 * to newInstance is read back from the arguments and handed to the view model as a Koin parameter.
 * The view model's Content state fills in the avatar, photo and texts. Pressing the create button
 * first swaps it for a loader, and only then calls createMedcard. Afterwards the view model either
 * switches the loader back through its visibility data or sends CloseScreen, which closes this
 * popup and then the create screen.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.LoaderDrView

class ConfirmCreateMedcardPopup : MvvmBottomSheetFragment<ConfirmCreateMedcardViewModel>() {

    companion object {
        private const val MEDCARD = "MEDCARD"

        /**
         * The bundle is the only path by which the medcard reaches the view model, because the
         * medcard property reads these arguments.
         */
        fun newInstance(medcard: CreateMedcard) = ConfirmCreateMedcardPopup().apply {
            arguments = bundleOf(MEDCARD to medcard)
        }
    }

    //view model
    override val viewModel by viewModel<ConfirmCreateMedcardViewModel> {
        // This runs when the view model is first created, so the arguments must already be set; if
        // they are missing, the view model receives null.
        parametersOf(medcard)
    }

    override val contentLayoutId: Int = R.layout.p_confirm_create_medcard

    //views
    private var bClose: ImageView? = null
    private var vgAvatarWrapper: ViewGroup? = null
    private var ivAvatarPlaceholder: ImageView? = null
    private var ivPhoto: ImageView? = null
    private var tvRelationship: TextView? = null
    private var tvName: TextView? = null
    private var tvBirthday: TextView? = null
    private var bCreateMedcard: TextView? = null
    private var pbCreateMedcard: LoaderDrView? = null

    //overrides
    override fun initView(view: View, savedInstanceState: Bundle?) {
        //get views
        bClose = view.findViewById(R.id.bClose)
        bCreateMedcard = view.findViewById(R.id.bCreateMedcard)
        vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivPhoto = view.findViewById(R.id.ivPhoto)
        tvRelationship = view.findViewById(R.id.tvRelationship)
        tvName = view.findViewById(R.id.tvName)
        tvBirthday = view.findViewById(R.id.tvBirthday)
        pbCreateMedcard = view.findViewById(R.id.pbCreateMedcard)

        //set click listeners
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bCreateMedcard?.setOnClickListener {
            // The request starts only in the animation's completion callback, so the button is
            // already hidden when createMedcard runs.
            setCreateMedcardLoaderVisibility(true) {
                viewModel.createMedcard()
            }
        }

        //subscribe to live data
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> Unit
                is ScreenState.Content -> refreshCreateMedcardData(state.item)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }
        // No completion callback is passed here, so the swap driven by the view model only
        // animates and triggers nothing else.
        observe(viewModel.setCreateMedcardLoaderVisibility) { visible ->
            setCreateMedcardLoaderVisibility(visible)
        }
    }

    override fun applyTheme() {
        // If the fragment has no context, the oval is created with no color and the placeholder
        // tint below receives null.
        vgAvatarWrapper?.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            context?.let { setColor(PaletteUtils.findColor(it, ColorCodes.LEAD1)) }
        }
        ivAvatarPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })

        bCreateMedcard?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    //private
    private fun refreshCreateMedcardData(model: CreateMedcardPresModel) {
        ivAvatarPlaceholder?.setImageResource(model.avatarPlaceholderResId)

        ivPhoto?.apply {
            // The previous image is cleared first, so a model without a photo does not keep
            // showing an earlier one over the placeholder.
            setImageDrawable(null)
            model.photo?.let {
                Glide.with(context)
                    .load(it)
                    .override(104.dp(context))
                    .circleCrop()
                    .into(this)
            }
        }

        tvRelationship?.text = model.relationship
        tvName?.text = model.fullName
        tvBirthday?.text = model.birthday

        // Called last, after every view of the sheet has its new content.
        refreshPeekHeight()
    }

    /**
     * Read lazily on first access and cached after that. From TIRAMISU on, the class-checked
     * overload is used; older versions use the deprecated call cast to a nullable type. A missing
     * bundle or key gives null.
     */
    private val medcard: CreateMedcard? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(MEDCARD, CreateMedcard::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(MEDCARD) as CreateMedcard?
        } as? CreateMedcard
    }

    /**
     * With visible true, the button is hidden and the loader shown; with false, the reverse. The
     * callback defaults to doing nothing.
     */
    private fun setCreateMedcardLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        val hide = if (visible) bCreateMedcard else pbCreateMedcard
        val show = if (visible) pbCreateMedcard else bCreateMedcard
        goneAndShowAnimation(
            listOf(hide),
            listOf(show),
            150L,
            150L,
            onAnimationComplete
        )
    }

    private fun closeScreen() {
        // Both closeUntil calls run in this order: first for this popup's class, then for
        // CreateMedcardScreen.
        screensManager.closeUntil(ConfirmCreateMedcardPopup::class.java, true)
        screensManager.closeUntil(CreateMedcardScreen::class.java, true)
    }
}
