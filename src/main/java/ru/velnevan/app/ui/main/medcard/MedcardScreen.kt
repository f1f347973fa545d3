/*
 * Shows a single medcard: avatar, name, relationship and birthday, a list of consultation widgets,
 * and an edit menu that can delete the card. initView binds the views, styles them from the
 * palette and wires clicks to MedcardViewModel. It then observes screenState for loading, card,
 * list and error rendering, screenEvent for navigation, and three value streams for the photo, the
 * full-screen loader and the consultation lock. The view model gets the medcard id from the
 * fragment arguments, so the screen should be created through newInstance.
 */
package ru.velnevan.app.ui.main.medcard

import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackgroundColor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup
import java.io.File

class MedcardScreen : MvvmScreen<MedcardViewModel>(R.layout.f_main_medcard) {

    companion object {
        private const val ARG_MEDCARD_ID = "ARG_MEDCARD_ID"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_DELETE_MEDCARD = "ITEM_CODE_DELETE_MEDCARD"

        /**
         * Because the instance is new, arguments is null and a fresh Bundle is always built. The
         * id key is written only when medcardId is non-null, so newInstance() yields an empty
         * Bundle.
         */
        fun newInstance(medcardId: Long? = null): MedcardScreen = MedcardScreen().apply {
            arguments = arguments ?: Bundle().apply {
                medcardId?.let { putLong(ARG_MEDCARD_ID, it) }
            }
        }
    }

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * The value is read lazily on first access, which happens when the view model is first
     * requested. By then the arguments set by newInstance are attached.
     */
    private val medcardId: Long? by lazy { arguments?.getLong(ARG_MEDCARD_ID) }

    /**
     * The id is handed to Koin as the view model's construction parameter, so each screen instance
     * gets a view model bound to its own card.
     */
    override val viewModel: MedcardViewModel by viewModel { parametersOf(medcardId) }

    /**
     * Every view field below is nullable and is only touched with ?. or let, so calls made while a
     * field is unset do nothing.
     */
    private val findViewsDelegate = FindViewsDelegate(this)

    var vRefresh: RefreshView? = null
    var vgContent: ViewGroup? = null
    var vgFullScreenLoader: ViewGroup? = null
    var bEdit: ImageView? = null
    var pbLoadMedcard: LoaderDrView? = null

    // Medcard info
    var vgAvatarWrapper: ViewGroup? = null
    var tvName: TextView? = null
    var tvRelationship: TextView? = null
    var tvBirthday: TextView? = null
    var ivAvatar: ImageView? = null
    var ivAvatarPlaceholder: ImageView? = null
    var bBack: ImageView? = null

    var ivAddPhotoBackground: ImageView? = null
    var vgMedcardInfoContainer: ViewGroup? = null

    // Medcard consultations
    var rvConsultations: ListWidget? = null
    var vLockConsultations: View? = null

    /**
     * The order matters: views must be found before they are styled or given listeners, and the
     * observers come last so the first emitted state finds every view in place.
     */
    override fun initView(view: View) {
        findViewsDelegate.findViewsByIds(view)

        vgMedcardInfoContainer?.setThemeBackgroundColor(ColorCodes.COAL2)

        // The avatar wrapper gets an oval LEAD1 background, and the placeholder icon below is
        // tinted LEAD2 so it stands out against it.
        vgAvatarWrapper?.let { view ->
            view.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(PaletteUtils.findColor(view.context, ColorCodes.LEAD1))
            }
        }

        ivAvatarPlaceholder?.let { it.setTintColor(PaletteUtils.findColor(it.context, ColorCodes.LEAD2)) }

        // This shifts the drawn image up by 68 dp. ImageView applies imageMatrix only when its
        // scale type is MATRIX.
        ivAddPhotoBackground?.imageMatrix = Matrix().apply {
            setTranslate(0f, (-68.dp(context)).toFloat())
        }

        // Setup actions
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bEdit?.setOnClickListener {
            showEditMenu()
        }

        ivAvatar?.setOnClickListener {
            viewModel.changePhoto()
        }

        rvConsultations?.emptyItemsMessage(
            translationInteractor.findTranslationInCache("medical.card.consultation.empty")
        )

        setBackButtonVisibility(medcardId != null)

        // Retry first swaps the refresh view and edit button back out for the loader, then asks
        // the view model to reload the card.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadMedcardFromServer()
        }

        // Observe data
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Medcard -> refreshMedcard(state.item, state.animated, state.editable)
                is ScreenState.Content -> refreshConsultationResults(state.items)
                is ScreenState.Error -> showError(true)
            }
        }
        // One-shot events map to navigation. The three detail kinds each open their own screen
        // with the given id, and Close pops this screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ConsultationResult -> showConsultationResultScreen(event.id)
                is ScreenEvent.ConsultationDetails -> showConsultationDetailsScreen(event.id)
                is ScreenEvent.Laboratory -> showLaboratoryScreen(event.id)
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }
        // The photo, loader and lock streams are bound by function reference.
        // setFullScreenLoaderVisibility is called with its default no-op onComplete.
        observe(viewModel.refreshPhoto, ::refreshPhoto)
        observe(viewModel.setFullScreenLoaderVisibility, ::setFullScreenLoaderVisibility)
        observe(viewModel.setLockConsultationsViewVisibility, ::setLockConsultationsViewVisibility)
    }

    /**
     * true hides the loader and reveals the refresh view and edit button; false does the reverse.
     * The two lists always swap roles.
     */
    private fun showError(isVisible: Boolean) {
        goneAndShowAnimation(
            if (isVisible) listOf(pbLoadMedcard) else listOf(vRefresh, bEdit),
            if (isVisible) listOf(vRefresh, bEdit) else listOf(pbLoadMedcard),
            300L,
            300L
        )
    }

    /**
     * The old drawable is cleared first, so a card without an avatar does not keep the previous
     * card's image. Glide loads a new one only when avatar is non-null, as a 96 dp circle.
     */
    private fun refreshMedcard(model: MedcardPresModel, animated: Boolean, editable: Boolean) {
        ivAvatar?.run {
            setImageDrawable(null)
            if (model.avatar != null) {
                Glide.with(context)
                    .load(model.avatar)
                    .override(96.dp(context))
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
        ivAvatarPlaceholder?.setImageResource(model.avatarPlaceholderResId)

        tvName?.text = model.name
        tvRelationship?.text = model.relationship
        tvBirthday?.text = model.birthday

        showMedcard(animated, editable)
    }

    private fun showConsultationResultScreen(id: Long) = screensManager.showScreen(
        ConsultationResultsScreen.newInstance(id)
    )

    private fun showConsultationDetailsScreen(id: Long) = screensManager.showScreen(
        ConsultationDetailsScreen.newInstance(id)
    )

    private fun showLaboratoryScreen(id: Long) = screensManager.showScreen(
        AnalyzesOrderScreen.newInstance(id)
    )

    private fun refreshConsultationResults(items: List<WidgetItem>) {
        rvConsultations?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        rvConsultations?.setProgressAndItems(true)
    }

    /**
     * Once vgContent is visible this returns early. Later Medcard states still update the texts in
     * refreshMedcard, but they no longer change the edit button's visibility.
     */
    private fun showMedcard(animated: Boolean, editable: Boolean) {
        if (vgContent?.isVisible == true) {
            return
        }
        // Animated or not, the outcome is the same: the loader is hidden, the content is shown,
        // and bEdit is shown only when editable is true.
        if (animated) {
            goneAndShowAnimation(
                listOf(pbLoadMedcard),
                if (editable) listOf(vgContent, bEdit) else listOf(vgContent)
            )
        } else {
            vgContent?.visible()
            if (editable) bEdit?.visible()
            pbLoadMedcard?.gone()
        }
    }

    /**
     * The file's lastModified time is part of the cache key, so rewriting the same file path
     * produces a new key and is reloaded instead of served from Glide's cache. The same
     * placeholder drawable covers loading, error and null input.
     */
    private fun refreshPhoto(photo: File) {
        ivAvatar?.let {
            Glide.with(it.context)
                .load(photo)
                .override(96.dp(it.context))
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .error(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .fallback(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .signature(ObjectKey(photo.lastModified()))
                .into(it)
        }
    }

    /**
     * The view is shown or hidden with an animation, and onComplete is passed through to run when
     * the animation ends.
     */
    private fun setFullScreenLoaderVisibility(isVisible: Boolean, onComplete: () -> Unit = {}) = if (isVisible) {
        showAnimation(listOf(vgFullScreenLoader), onAnimationEndCallback = onComplete)
    } else {
        goneAnimation(listOf(vgFullScreenLoader), onAnimationEndCallback = onComplete)
    }

    private fun setBackButtonVisibility(isVisible: Boolean) {
        bBack?.goneIf(!isVisible)
    }

    /**
     * The list and the lock view are mutually exclusive: isLock = true hides the consultations and
     * shows the lock overlay.
     */
    private fun setLockConsultationsViewVisibility(isLock: Boolean) {
        rvConsultations?.goneIf(isLock)
        vLockConsultations?.goneIf(!isLock)
    }

    private fun showEditMenu() {
        screensManager.showScreen(
            createEditMenu()
        )
    }

    /**
     * Two groups are built: a delete item in ACCENT2 and a separate cancel button in POLLAR5.
     * popup.context is read right after construction, and if it is null the textColor stays null.
     */
    private fun createEditMenu(): ItemsPopup = ItemsPopup().also { popup ->

        popup.setItems(
            listOf(
                DialogItemsGroup(
                    items = listOf(
                        DialogItemPresModel(
                            code = ITEM_CODE_DELETE_MEDCARD,
                            title = translationInteractor.findTranslationInCache("medcard.menu.delete"),
                            textColor = popup.context?.let { PaletteUtils.findColor(it, ColorCodes.ACCENT2) },
                            isLast = true
                        )
                    )
                ),
                DialogItemsGroup(
                    items = listOf(
                        DialogItemPresModel(
                            code = ITEM_CODE_CANCEL,
                            title = translationInteractor.findTranslationInCache("medcard.menu.back"),
                            textColor = popup.context?.let { PaletteUtils.findColor(it, ColorCodes.POLLAR5) },
                            isLast = true,
                            isButton = true
                        )
                    )
                )
            )
        )

        // Only the delete code reaches the view model. ITEM_CODE_CANCEL has no branch, so choosing
        // it calls nothing here.
        popup.onItemSelected = {
            when (it.code) {
                ITEM_CODE_DELETE_MEDCARD -> viewModel.deleteMedcard()
            }
        }
    }
}
