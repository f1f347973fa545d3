/*
 * Displays consultation events driven by the screenState and screenEvent streams of
 * EventsListViewModel. Each state swaps which of the loader, the list and the refresh view is
 * visible through goneAndShowAnimation, which is given views to gone first and views to show
 * second. Tapping an event goes to the view model, which answers with a ShowScreen event that
 * opens the results or the details screen. The refresh view retries the load.
 */
package ru.velnevan.app.ui.events_list

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class EventsListScreen : MvvmScreen<EventsListViewModel>(R.layout.s_events_list) {

    override val viewModel: EventsListViewModel by viewModel()

    private var bBack: ImageView? = null

    private var rvEvents: RecyclerView? = null

    private var pbEvents: LoaderDrView? = null

    private var vRefresh : RefreshView? = null

    /**
     * Built on first use; the adapter hands this callback to each event row as it binds, and a tap
     * forwards the clicked item to the view model.
     */
    private val eventsRecyclerViewAdapter: EventsRecyclerViewAdapter by lazy {
        EventsRecyclerViewAdapter().apply {
            onEventClicked = {
                viewModel.showEventDetails(it)
            }
        }
    }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvEvents = view.findViewById(R.id.rvEvents)
        pbEvents = view.findViewById(R.id.pbEvents)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        rvEvents?.tuneVertical(eventsRecyclerViewAdapter)

        // Swaps the refresh view back out for the loader before reloading, so the retry starts
        // with the loader visible.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadEvents()
        }

        with(viewModel) {
            // Loading passes false to show the loader in place of the list, while Content fills
            // the adapter and then passes true to reveal the list.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> setLoadEventLoaderVisible(false)
                    is ScreenState.Content -> refreshEvents(state.items)
                    is ScreenState.Error -> showError(status = true)
                }
            }
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.ShowScreen -> showScreen(event.status, event.eventId)
                }
            }
        }
    }

    /**
     * With status true the loader goes and the refresh view shows, and false reverses this; both
     * phases take 300.
     */
    private fun showError(status: Boolean) {
        goneAndShowAnimation(
            listOf(if (status) pbEvents else vRefresh),
            listOf(if (status) vRefresh else pbEvents),
            showDuration = 300,
            goneDuration = 300
        )
    }

    private fun refreshEvents(items: List<EventsListItemPresModel>) {
        eventsRecyclerViewAdapter.setData(items)
        setLoadEventLoaderVisible(true)
    }

    /**
     * With value true the loader goes and the list shows, and false reverses this; action is
     * passed as the trailing lambda and defaults to doing nothing.
     */
    private fun setLoadEventLoaderVisible(value: Boolean, action: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (value) pbEvents else rvEvents),
            listOf(if (value) rvEvents else pbEvents),
        ) { action() }
    }

    private fun showScreen(status: ConsultationStatus?, eventId: Long) {
        // Only FILLED opens the results screen; a null status or any other status opens the
        // details screen.
        if (status == ConsultationStatus.FILLED) screensManager.showScreen(
            ConsultationResultsScreen.newInstance(
                eventId
            )
        )
        else screensManager.showScreen(ConsultationDetailsScreen.newInstance(eventId))
    }
}
