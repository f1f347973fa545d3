/*
 * Shows the research step of a telecheckup: a list of research items, an optional step image and
 * an action button whose text and visibility the view model decides. The step id, status and
 * last-step flag written by newInstance are passed to the view model, which drives the screen
 * through state, event and setter streams observed in initView. List item clicks and the action
 * button are forwarded to the view model. Its events open the analyses description or the
 * laboratory screen, and its next-step signal reaches the host through onNextClicked. A failed
 * load swaps the loader for a refresh view, and clicking that view retries the load.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description.AnalysesDescriptionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.exhaustive
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class ResearchFragment: MvvmScreen<ResearchViewModel>(R.layout.f_telecheckup_research) {

    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) }
    /**
     * Falls back to CURRENT when no status string is stored; valueOf throws
     * IllegalArgumentException for a name that matches no constant, so only names from
     * TelecheckupStatus.name should be stored, as newInstance does.
     */
    private val stepStatus by lazy {
        TelecheckupStatus.valueOf(
            value = arguments?.getString(ARG_STEP_STATUS) ?: "CURRENT"
        )
    }
    /**
     * Null without a bundle, false when the key is missing.
     */
    private val lastStep by lazy { arguments?.getBoolean(ARG_LAST_STEP) }

    override val viewModel: ResearchViewModel by viewModel { parametersOf(stepId, stepStatus, lastStep) }

    private var rvItems: RecyclerView? = null
    private var pbContent: LoaderDrView? = null
    private var vgContent: ViewGroup? = null
    private var bAction: TextView? = null
    private var vgActionButtonWrapper: ViewGroup? = null
    private var ivImage: ImageView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) = view.run {
        rvItems = findViewById(R.id.rvItems)
        bAction = findViewById(R.id.bAction)
        ivImage = findViewById(R.id.ivImage)
        vgContent = findViewById(R.id.vgContent)
        pbContent = findViewById(R.id.pbContent)
        vgActionButtonWrapper = findViewById(R.id.vgActionButtonWrapper)
        vRefresh = findViewById(R.id.vRefresh)

        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // The adapter is a property initialised at construction, so it already exists here
        // although it is declared further down.
        rvItems?.tuneVertical(researchRecyclerViewAdapter)
        bAction?.setOnClickListener {
            viewModel.onActionButtonClicked()
        }
        // The image is loaded only when a step image was stored; newInstance leaves the key out
        // for a null stepImage.
        arguments?.getString(ARG_STEP_IMAGE)?.let {
            ivImage?.let { image ->
                Glide.with(image)
                    .load(it)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image)
            }
        }

        // Swaps the refresh view back to the loader before asking the view model to load again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadContent()
        }

        viewModel.run {
            // Error does not hide the content itself; showError(true) hides the loader and shows
            // the refresh view.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setLoadContentLoaderVisibility(true)
                    is ScreenState.Content -> refreshContent(it.items)
                    is ScreenState.Error -> showError(true)
                }.exhaustive
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Analyses -> showScreenAnalyses(it.content)
                    is ScreenEvent.Laboratory -> showScreenLaboratory(it.stepId)
                }.exhaustive
            }
            observe(setLoadContentLoaderVisibility, ::setLoadContentLoaderVisibility)
            observe(setActionButtonVisibility, ::setActionButtonVisibility)
            observe(setActionButtonText, ::setActionButtonText)
            // Here onNextClicked is the view model's stream, because run makes the view model the
            // nearest receiver; inside nextClicked the same name is this fragment's callback.
            observe(onNextClicked, ::nextClicked)
        }
    }

    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbContent else vRefresh),
            listOf(if (value) vRefresh else pbContent),
            300L,
            300L
        )
    }

    private fun nextClicked(value: Long) { onNextClicked.invoke(value) }

    private fun showScreenAnalyses(content: String) {
        screensManager.showScreen(
            screen = AnalysesDescriptionScreen.newInstance(content = content)
        )
    }

    private fun showScreenLaboratory(stepId: Long) {
        screensManager.showScreen(
            screen = LaboratoryScreen.newInstance(stepId)
        )
    }

    private fun refreshContent(items: List<ResearchPresModel>) {
        researchRecyclerViewAdapter.setData(items)
    }

    private fun setLoadContentLoaderVisibility(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vgContent else pbContent),
            listOf(if (show) pbContent else vgContent),
        )
    }

    private fun setActionButtonVisibility(show: Boolean) {
        // goneIf receives the inverted flag, so the wrapper is gone when show is false.
        vgActionButtonWrapper?.goneIf(!show)
    }

    private fun setActionButtonText(text: String) {
        bAction?.text = text
    }

    /**
     * The lambdas read viewModel only when an item is clicked, after the view model exists; file
     * clicks and guarantee-letter clicks both go to downloadFile.
     */
    private val researchRecyclerViewAdapter =
        ResearchRecyclerViewAdapter().apply {
            onAnalysesDescriptionButtonClicked = { viewModel.showAnalysesDescription() }
            onFileClicked = { viewModel.downloadFile(it) }
            onGuaranteeLetterClicked = { viewModel.downloadFile(it) }
        }

    /**
     * Set by the host to react to moving past this step; the default does nothing, so the signal
     * is dropped if no host sets it.
     */
    var onNextClicked: (researchId: Long) -> Unit = {}

    companion object {
        private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
        private const val ARG_LAST_STEP = "ARG_LAST_STEP"

        /**
         * @param telecheckupId обязательный параметр,
         * @param stepId обязательный параметр,
         * @param stepImage не обязательный параметр
         * @param stepStatus обязательный параметр
         */
        fun newInstance(
            telecheckupId: Long,
            stepId: Long,
            stepImage: String?,
            stepStatus: TelecheckupStatus,
            lastStep: Boolean
        ): ResearchFragment {
            val fragment = ResearchFragment()
            if (fragment.arguments == null) {
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putLong(ARG_TELECHECKUP_ID, telecheckupId)
                    bundle.putLong(ARG_STEP_ID, stepId)
                    if (stepImage != null)  bundle.putString(ARG_STEP_IMAGE, stepImage)
                    // The status is stored by name so that stepStatus can rebuild it with valueOf.
                    bundle.putString(ARG_STEP_STATUS, stepStatus.name)
                    bundle.putBoolean(ARG_LAST_STEP, lastStep)
                }
            }
            return fragment
        }
    }
}
