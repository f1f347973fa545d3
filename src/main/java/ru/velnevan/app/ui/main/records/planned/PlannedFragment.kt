/*
 * Shows planned records in one ListWidget driven by PlannedViewModel. The state stream switches
 * between progress and content, a separate stream removes single widgets, and the event stream
 * opens other screens or links. All observers are attached in initView, after lwContent has been
 * found.
 */
package ru.velnevan.app.ui.main.records.planned

import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.app.utils.ScreenUtils
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.widgets.base.ListWidget

/**
 * The records tab's page of planned consultations, telecheckups and banners.
 */
class PlannedFragment : MvvmScreen<PlannedViewModel>(R.layout.f_planned) {

    override val viewModel: PlannedViewModel by viewModel()

    /**
     * Null until initView runs. Every use goes through ?., so a missing view is skipped rather
     * than crashing.
     */
    private var lwContent: ListWidget? = null

    override fun initView(view: View) {
        lwContent = view.findViewById(R.id.lwContent)

        with(viewModel) {
            // Loading turns progress on. Content hands over the whole item list and hides
            // progress.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> lwContent?.setProgressAndItems(true)
                    is ScreenState.Content -> lwContent?.setDataHideProgress(it.items)
                }
            }
            observe(screenEvent, ::handleEvent)
            // Removes one given item from the shown list. No new Content state is needed for this.
            observe(removeWidget) { lwContent?.remove(it) }
        }
    }

    /**
     * Screen events open a new screen through screensManager. The two link events are dropped when
     * the fragment has no context. The doctor screen gets only the two ids, with its other fields
     * set to null and false.
     */
    private fun handleEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.Doctor -> screensManager.showScreen(
                DoctorScreen.newInstance(
                    DoctorScreenData(event.doctorId, event.specializationId, null, null, null, false)
                )
            )
            is ScreenEvent.Deeplink -> context?.let { ScreenUtils.linkHandler(it, event.url) }
            is ScreenEvent.WebView -> context?.let { ScreenUtils.linkHandler(it, event.url, event.title) }
            is ScreenEvent.Analyzes -> screensManager.showScreen(AnalyzesOrderScreen.newInstance(event.labId))
            is ScreenEvent.Result -> screensManager.showScreen(ConsultationResultsScreen.newInstance(event.id))
            is ScreenEvent.Details -> screensManager.showScreen(ConsultationDetailsScreen.newInstance(event.id))
            is ScreenEvent.Telecheckup -> screensManager.showScreen(TelecheckupScreen.newInstance(event.id))
        }
    }
}
