/*
 * Bottom sheet that rates a finished consultation in two steps. It takes the doctor's photo, name,
 * specialization and date from fragment arguments and the consultation id from the same bundle,
 * which goes to EvaluationViewModel. Rating the connection reveals the doctor rating card, and
 * rating the doctor reveals the comment card and swaps the close button for the save button.
 * Saving runs through the view model: its loader flag swaps the content and the spinner, and its
 * CloseScreen event opens the app evaluation popup and closes this one. Comment text makes a round
 * trip through CommentPopup, viewModel.setText and the textInput stream back into bAnswer.
 */
package ru.velnevan.app.ui.consultation_evaluation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.willy.ratingbar.BaseRatingBar

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.application_evaluation.AppEvaluationPopup
import ru.velnevan.app.ui.comment.CommentPopup
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

/**
 * оценка сервиса и врача
 */
class EvaluationPopup : MvvmBottomSheetFragment<EvaluationViewModel>() {

    private var ivClose: DrImageView? = null
    private var vgIconWrapper: FrameLayout? = null

    private var ivPhotoPlaceholder: AppCompatImageView? = null
    private var ivPhoto: AppCompatImageView? = null
    private var tvSpecialization: TranslatableTextDrView? = null
    private var tvDateTime: TranslatableTextDrView? = null
    private var tvFullName: TranslatableTextDrView? = null

    private var rbConnection: BaseRatingBar? = null

    private var cvDoctor: LinearLayout? = null
    private var rbDoctor: BaseRatingBar? = null

    private var cvComment: LinearLayout? = null
    private var bAnswer: TranslatableTextDrView? = null

    private var bEvaluation: TranslatableTextDrView? = null
    private var bEstimate: TranslatableTextDrView? = null

    private var vContent: NestedScrollView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Bundle.getLong returns 0 when the key is absent, so this is null only when there are no
     * arguments at all.
     */
    private val consultationId: Long? by lazy { arguments?.getLong(ARG_CONSULTATION_ID) }
    private val photo: String? by lazy { arguments?.getString(ARG_PHOTO) }
    private val date: String? by lazy { arguments?.getString(ARG_DATE) }
    private val fullName: String? by lazy { arguments?.getString(ARG_FULL_NAME) }
    private val specialization: String? by lazy { arguments?.getString(ARG_SPECIALIZATION) }

    /**
     * consultationId is read lazily, when the view model is first created, so arguments must
     * already be set by then.
     */
    override val viewModel: EvaluationViewModel by viewModel { parametersOf(consultationId) }
    override val contentLayoutId: Int = R.layout.p_evaluation

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivClose = view.findViewById(R.id.ivClose)

        vgIconWrapper = view.findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = view.findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = view.findViewById(R.id.ivPhoto)
        tvSpecialization = view.findViewById(R.id.tvSpecialization)
        tvDateTime = view.findViewById(R.id.tvDateTime)
        tvFullName = view.findViewById(R.id.tvFullName)

        rbConnection = view.findViewById(R.id.rbConnection)

        cvDoctor = view.findViewById(R.id.cvDoctor)
        rbDoctor = view.findViewById(R.id.rbDoctor)

        cvComment = view.findViewById(R.id.cvComment)
        bAnswer = view.findViewById(R.id.bAnswer)

        bEvaluation = view.findViewById(R.id.bEvaluation)
        bEstimate = view.findViewById(R.id.bEstimate)

        vContent = view.findViewById(R.id.vContent)
        pbLoader = view.findViewById(R.id.pbLoader)

        // The old drawable is cleared before loading. With a null photo the view stays empty and
        // the placeholder behind it shows.
        ivPhoto?.let {
            it.setImageDrawable(null)
            photo?.let { photo ->
                Glide.with(it.context)
                    .load(photo)
                    .transform(CenterCrop(), RoundedCorners(16.dp(it.context)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(it)
            }
        }

        tvSpecialization?.setText(specialization)
        tvDateTime?.setText(date)
        tvFullName?.setText(fullName)

        // The rating is truncated to an Int, so 3.5 becomes 3. A zero rating hides the doctor card
        // again, and the peek height is refreshed so the sheet fits the new content.
        rbConnection?.setOnRatingChangeListener { _, rating, _ ->
            cvDoctor?.goneIf(rating == 0f)
            viewModel.setRateConnect(rating.toInt())
            refreshPeekHeight()
        }

        // After any doctor rating, the close button is replaced by the save button.
        rbDoctor?.setOnRatingChangeListener { v, rating, b ->
            cvComment?.goneIf(rating == 0f)
            viewModel.setRateDoctor(rating.toInt())

            bEvaluation?.gone()
            bEstimate?.visible()
            refreshPeekHeight()
        }

        // The close icon and bEvaluation both leave without saving.
        ivClose?.setOnClickListener { closeScreen() }
        bEvaluation?.setOnClickListener { closeScreen() }
        bAnswer?.setOnClickListener { showScreenDenote() }
        // Saving does not close the sheet here; closing waits for the view model's CloseScreen
        // event.
        bEstimate?.setOnClickListener { viewModel.saveAndTrack() }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.CloseScreen -> showAppEvaluation()
            }
        }

        // Text set by the view model is written back into bAnswer, which is also where
        // showScreenDenote reads its initial text.
        observe(viewModel.textInput, this::textInput)
        observe(viewModel.showLoader, this::showLoader)

    }

    /**
     * Showing the loader fades vContent out and pbLoader in, and hiding it does the reverse, with
     * 300 ms each way. When hiding ends, the peek height is recomputed and vContent is forced
     * visible.
     */
    private fun showLoader(show: Boolean) {
        goneAndShowAnimation(listOf(
            if (show) vContent else pbLoader
        ), listOf(
            if (show) pbLoader else vContent
        ), 300L, 300L) {
            if (!show) {
                refreshPeekHeight()
                vContent?.visible()
            }
        }
    }

    private fun showAppEvaluation() {
        // The app evaluation popup is shown before this screen is closed.
        screensManager.showScreen(AppEvaluationPopup())
        closeScreen()
    }

    private fun closeScreen() {
        // Closes through the screens manager, up to this popup's class, with the flag passed as
        // true.
        screensManager.closeUntil(EvaluationPopup::class.java, true)
    }

    override fun applyTheme() {
        // Both theme calls are skipped, setting a null background or tint, when the fragment has
        // no context.
        vgIconWrapper?.background = context?.let { PaletteUtils.drawableContext(it, ColorCodes.LEAD1) }

        ivPhotoPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
    }

    private fun showScreenDenote() {
        // Opens the comment editor prefilled with the current bAnswer text. Each edit goes to
        // viewModel.setText, which feeds textInput.
        CommentPopup.newInstance(bAnswer?.text.toString()).also {
            it.onTextChanged = { text ->
                viewModel.setText(text)
            }
        }.run(screensManager::showScreen)
    }

    private fun textInput(text: String) {
        bAnswer?.setText(text)
    }

    companion object {

        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"

        private const val ARG_PHOTO = "ARG_PHOTO"
        private const val ARG_DATE = "ARG_DATE"
        private const val ARG_FULL_NAME = "ARG_FULL_NAME"
        private const val ARG_SPECIALIZATION = "ARG_SPECIALIZATION"

        /**
         * A fresh instance has null arguments, so a new bundle is always created here. Only photo
         * may be null, and a null photo is stored as a null string.
         */
        fun newInstance(
            consultationId: Long,
            photo: String?,
            date: String,
            fullName: String,
            specialization: String
        ): EvaluationPopup {
            return EvaluationPopup().apply {
                this.arguments = this.arguments ?: Bundle().also {
                    it.putLong(ARG_CONSULTATION_ID, consultationId)
                    it.putString(ARG_PHOTO, photo)
                    it.putString(ARG_DATE, date)
                    it.putString(ARG_FULL_NAME, fullName)
                    it.putString(ARG_SPECIALIZATION, specialization)
                }
            }
        }
    }
}
