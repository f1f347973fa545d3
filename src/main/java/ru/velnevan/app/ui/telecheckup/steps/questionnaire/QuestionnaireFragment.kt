/*
 * Shows a questionnaire step as a cover image and one themed action button. The step id, image,
 * status and last-step flag travel in the arguments bundle that newInstance writes, and they are
 * read lazily. On an incomplete step the button opens the form screen itself. On a complete step
 * it calls the host's action set through setOnNextClicked, and on the last complete step the
 * button is hidden.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.form.TelecheckupFormScreen
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneIf

/**
 * The questionnaire step: the current step opens the form, a passed one leads to the next step.
 */
class QuestionnaireFragment : BaseFragment(R.layout.f_telecheckup_questionnaire) {

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Without arguments this is 0, and that 0 is what the button then passes on.
     */
    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) ?: 0L }
    /**
     * The status is stored as the enum's name. valueOf throws on a string that names no constant,
     * and a missing status stays null.
     */
    private val stepStatus by lazy { arguments?.getString(ARG_STEP_STATUS)?.let { TelecheckupStatus.valueOf(it) } }
    private val lastStep by lazy { arguments?.getBoolean(ARG_LAST_STEP) ?: false }

    /**
     * This is a no-op until the host calls setOnNextClicked, so a tap on a completed step before
     * then does nothing.
     */
    private var onNextClicked: (stepId: Long) -> Unit = {}

    fun setOnNextClicked(action: (stepId: Long) -> Unit) {
        onNextClicked = action
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val ivImage: ImageView? = view.findViewById(R.id.ivImage)
        val bAction: TextView? = view.findViewById(R.id.bAction)
        val vgActionButtonWrapper: ViewGroup? = view.findViewById(R.id.vgActionButtonWrapper)

        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // A null image URL skips loading entirely.
        arguments?.getString(ARG_STEP_IMAGE)?.let { image ->
            ivImage?.let {
                Glide.with(it).load(image).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(it)
            }
        }

        // Any status other than COMPLETE, null included, takes the questionnaire branch.
        val complete = stepStatus == TelecheckupStatus.COMPLETE
        vgActionButtonWrapper?.goneIf(complete && lastStep)
        bAction?.text = translationInteractor.findTranslationInCache(
            if (complete) "telecheckup.button.next" else "telecheckup.button.questionnaire"
        )
        // complete is captured when the view is built, so the button follows the status given at
        // creation.
        bAction?.setOnClickListener {
            if (complete) onNextClicked(stepId)
            else screensManager.showScreen(TelecheckupFormScreen.newInstance(stepId))
        }
    }

    companion object {
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
        private const val ARG_LAST_STEP = "ARG_LAST_STEP"

        fun newInstance(stepId: Long, stepImage: String?, stepStatus: TelecheckupStatus?, lastStep: Boolean) =
            QuestionnaireFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_STEP_ID, stepId)
                    putString(ARG_STEP_IMAGE, stepImage)
                    putString(ARG_STEP_STATUS, stepStatus?.name)
                    putBoolean(ARG_LAST_STEP, lastStep)
                }
            }
    }
}
