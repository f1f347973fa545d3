/*
 * Shows one consultation step of a telecheckup: an optional header image, a list of consultation
 * items and an action button, all driven by ConsultationViewModel. newInstance stores the step id,
 * status and last-step flag in the arguments, and they are read when the view model is first
 * created. initView binds the views and then observes the view model's state, event, button and
 * loader streams. The fragment only renders what arrives and routes taps back to the view model.
 * Opening other screens goes through screensManager, and moving on to the next step is reported to
 * the host through onNextClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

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
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.search_doctors.SearchDoctorsByNameScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class ConsultationFragment : MvvmScreen<ConsultationViewModel>(R.layout.f_telecheckup_consultation) {
    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) }
    /**
     * Falls back to NEXT when there are no arguments or no status string; valueOf throws if the
     * stored name matches no TelecheckupStatus constant.
     */
    private val stepStatus: TelecheckupStatus by lazy {
        TelecheckupStatus.valueOf(
            arguments?.getString(
                ARG_STEP_STATUS
            ) ?: "NEXT"
        )
    }
    private val lastStep by lazy { arguments?.getBoolean(ARG_LAST_STEP) }
    /**
     * Built lazily, so the three argument values are read on first access; arguments must already
     * be set by then.
     */
    override val viewModel: ConsultationViewModel by viewModel { parametersOf(stepId, stepStatus, lastStep) }
    /**
     * Host-supplied callback, a no-op by default; the host must assign it for the next-step action
     * to have any effect.
     */
    var onNextClicked: ((stepId: Long) -> Unit) = { }
    private var rvItems: RecyclerView? = null
    private var bAction: TextView? = null
    private var ivImage: ImageView? = null
    private var vgContent: ViewGroup? = null
    private var pbContent: LoaderDrView? = null
    private var vgActionButtonWrapper: ViewGroup? = null
    private var vRefresh: RefreshView? = null
    private val consultationRecyclerViewAdapter =
        ConsultationRecyclerViewAdapter().apply {
            // Only the consultation id goes to the view model, which decides what to show and
            // answers through screenEvent.
            onConsultationClicked = { consultation -> viewModel.showConsultationInfo(consultationId = consultation.id) }
        }

    override fun initView(view: View) {
        rvItems = view.findViewById(R.id.rvItems)
        bAction = view.findViewById(R.id.bAction)
        ivImage = view.findViewById(R.id.ivImage)
        vgContent = view.findViewById(R.id.vgContent)
        pbContent = view.findViewById(R.id.pbContent)
        vgActionButtonWrapper = view.findViewById(R.id.vgActionButtonWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)
        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        rvItems?.tuneVertical(consultationRecyclerViewAdapter)
        bAction?.setOnClickListener { viewModel.onActionButtonClicked() }
        // Runs only when an image was passed; newInstance leaves the key out for a null image, so
        // the layout's default drawable stays.
        arguments?.getString(ARG_STEP_IMAGE)?.let { image ->
            ivImage?.run {
                Glide.with(this)
                    .load(image)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
        // Retry first hides the refresh view and restores the loader and button, then asks for the
        // data again.
        vRefresh?.setOnItemClickedCallback {
            showError(show = false)
            viewModel.loadInfo()
        }
        with(viewModel) {
            // Content only replaces the adapter data; hiding the loader is left to the separate
            // setContentLoaderVisibility stream.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> setContentLoaderVisibility(visible = true)
                    is ScreenState.Content -> refreshContent(items = state.items)
                    is ScreenState.Error -> showError(show = true)
                }
            }
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.ConsultationInfo -> showConsultationInfo(consultation = event.consultation)
                    is ScreenEvent.SearchDoctors -> showScreenSearchDoctors(stepId = event.stepId)
                }
            }
            observe(setActionButtonVisibility, this@ConsultationFragment::setActionButtonVisibility)
            observe(setActionButtonText, this@ConsultationFragment::setActionButtonText)
            observe(setContentLoaderVisibility, this@ConsultationFragment::setContentLoaderVisibility)
            // Inside with(viewModel) this name resolves to the view model's member, not the
            // fragment's callback property; each emitted step id is passed through nextClicked to
            // the host.
            observe(onNextClicked, this@ConsultationFragment::nextClicked)
        }
    }

    private fun showError(show: Boolean) {
        // show = true hides the loader and action button and reveals the refresh view; show =
        // false swaps them back.
        goneAndShowAnimation(
            if (show) listOf(pbContent, vgActionButtonWrapper) else listOf(vRefresh),
            if (show) listOf(vRefresh) else listOf(pbContent, vgActionButtonWrapper),
            300L,
            300L
        )
    }

    private fun nextClicked(stepId: Long) {
        onNextClicked.invoke(stepId)
    }

    private fun refreshContent(items: List<ConsultationItemPresModel>) {
        consultationRecyclerViewAdapter.setData(items)
    }

    /**
     * The receiver is the view to reveal and the other one is hidden, e.g. visible = true hides
     * vgContent and shows pbContent.
     */
    private fun setContentLoaderVisibility(visible: Boolean) = with(if (visible) pbContent else vgContent) {
        goneAndShowAnimation(
            listOf(if (visible) vgContent else pbContent),
            listOf(this)
        )
    }

    private fun setActionButtonVisibility(visible: Boolean) {
        vgActionButtonWrapper?.goneIf(isGone = !visible)
    }

    private fun setActionButtonText(text: String?) {
        bAction?.text = text
    }

    private fun showScreenSearchDoctors(stepId: Long) {
        screensManager.showScreen(SearchDoctorsByNameScreen.newInstance(stepId))
    }

    private fun showConsultationInfo(consultation: Consultation) {
        // WAITING and CONNECTED open the chat, tagged with the ChatScreen class name; FILLED opens
        // the results; any other status opens the details screen.
        when (consultation.status) {
            in listOf(ConsultationStatus.WAITING, ConsultationStatus.CONNECTED) -> screensManager.showScreen(
                ChatScreen.newInstance(chatId = consultation.chatId, consultationId = consultation.id),
                tag = ChatScreen::class.java.name
            )
            ConsultationStatus.FILLED -> screensManager.showScreen(ConsultationResultsScreen.newInstance(consultationId = consultation.id))
            else -> screensManager.showScreen(ConsultationDetailsScreen.newInstance(consultationId = consultation.id))
        }
    }

    companion object {
        private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
        private const val ARG_LAST_STEP = "ARG_LAST_STEP"

        fun newInstance(
            telecheckupId: Long,
            stepId: Long,
            stepImage: String?,
            stepStatus: TelecheckupStatus,
            lastStep: Boolean
        ) = ConsultationFragment().apply {
            // Keeps an existing bundle; on a newly constructed fragment arguments is null, so this
            // bundle is the one used.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_TELECHECKUP_ID, telecheckupId)
                putLong(ARG_STEP_ID, stepId)
                // Leaving the key out makes getString return null later, which skips the image
                // load in initView.
                stepImage?.let { putString(ARG_STEP_IMAGE, it) }
                putString(ARG_STEP_STATUS, stepStatus.name)
                putBoolean(ARG_LAST_STEP, lastStep)
            }
        }
    }
}
