/*
 * Shows a list of archived records that can be filtered by a consultation flag, and opens detail
 * screens when an item is chosen. The flag comes from the arguments bundle, is handed to the Koin
 * view model, and also picks the list margins. initView binds the views, then subscribes to three
 * view model streams: screen state fills the list, one-off events open other screens through
 * screensManager, and a text stream sets the toolbar title.
 */
package ru.velnevan.app.ui.main.records.archive

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginTopListDecoration
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ArchiveScreen : MvvmScreen<ArchiveViewModel>(R.layout.s_archive) {

    /**
     * getBoolean returns false when the key is absent, so the value is null only when there is no
     * arguments bundle at all. Being lazy, it reads the arguments on first access, not at
     * construction.
     */
    private val isConsultation: Boolean? by lazy {
        arguments?.getBoolean(ARG_CONSULTATION)
    }
    /**
     * The parameter lambda runs when the view model is first created, which also reads
     * isConsultation. The arguments must therefore already be set by that point for the flag to
     * reach the view model.
     */
    override val viewModel: ArchiveViewModel by viewModel {
        parametersOf(isConsultation)
    }
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var bFilter: RelativeLayout? = null
    private var lwContent: ListWidget? = null
    private var vFilterNotification: DrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bFilter = view.findViewById(R.id.bFilter)
        vFilterNotification = view.findViewById(R.id.vFilterNotification)
        lwContent = view.findViewById(R.id.lwContent)

        // Both true and null count as consultation mode. For example, null gives 16dp bottom and
        // top margins, and only an explicit false gives 35dp.
        lwContent?.addItemDecoration(
            MarginBottomListDecoration(if (isConsultation != false) 16.dp(context) else 35.dp(context))
        )
        lwContent?.addItemDecoration(
            MarginTopListDecoration(if (isConsultation != false) 16.dp(context) else 35.dp(context))
        )

        // Closes this screen by removing the top entry from the screen stack.
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        viewModel.apply {
            // Loading switches the list to its progress state. Content replaces the items and
            // hides the progress.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> {
                        handleScreenStateLoading()
                    }
                    is ScreenState.Content -> {
                        showScreenData(it.items)
                    }
                    is ScreenState.Error -> {
                        //TODO сделать состояние ошибки
                        return@observe
                    }
                }
            }
            // Each event opens a new screen on top of this one, keyed by the id the event carries.
            // The doctor event carries both a doctor and a specialization id.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Details -> showConsultationDetails(it.id)
                    is ScreenEvent.Analyzes -> showAnalyzesScreen(it.id)
                    is ScreenEvent.Result -> showConsultationResult(it.id)
                    is ScreenEvent.Telecheckup -> showTelecheckupScreen(it.id)
                    is ScreenEvent.Doctor -> showDoctorDetails(it.doctorId, it.specializationId)
                }
            }
            // The method reference forwards every emitted title straight to the toolbar text view.
            observe(toolbarTitleText, this@ArchiveScreen::toolbarTitleText)
        }
    }

    private fun showScreenData(blocks: List<WidgetItem>) {
        lwContent?.setDataHideProgress(blocks)
    }

    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }

    private fun toolbarTitleText(text: String) {
        tvToolbarTitle?.text = text
    }

    private fun showConsultationResult(id: Long) {
        screensManager.showScreen(ConsultationResultsScreen.newInstance(id))
    }

    private fun showConsultationDetails(id: Long) {
        screensManager.showScreen(ConsultationDetailsScreen.newInstance(id))
    }

    private fun showTelecheckupScreen(id: Long) {
        screensManager.showScreen(TelecheckupScreen.newInstance(id))
    }

    private fun showDoctorDetails(doctorId: Long, specializationId: Long) {
        // Only the doctor and specialization ids come from the event. The remaining
        // DoctorScreenData fields are fixed to null and false here.
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(
                    doctorId,
                    specializationId,
                    null,
                    null,
                    null,
                    false
                )
            )
        )
    }

    private fun showAnalyzesScreen(labId: Long) {
        screensManager.showScreen(AnalyzesOrderScreen.newInstance(labId))
    }

    companion object {
        private const val ARG_CONSULTATION = "ARG_CONSULTATION"
        /**
         * Arguments are written only when the new instance has none yet. Calling it with no
         * parameter stores true.
         */
        fun newInstance(isConsultation: Boolean = true) = ArchiveScreen().apply {
            if (arguments == null) {
                arguments = Bundle().apply {
                    putBoolean(ARG_CONSULTATION, isConsultation)
                }
            }
        }
    }
}
