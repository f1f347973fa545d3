/*
 * Shows a calendar and a list of upcoming events, switches between a loader and the content, and
 * opens a detail screen when an event is tapped. initView binds the nullable view fields, wires
 * the buttons and subscribes to the view-model streams. Each stream drives one private method that
 * updates the views. Tapping an event first sends an analytics event and then picks the next
 * screen by the event's type and status.
 */
package ru.velnevan.app.ui.main.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.events_list.EventsListScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.calendar.CalendarViewCustom

class CalendarScreen : MvvmScreen<CalendarViewModel>(R.layout.s_calendar) {

    override val viewModel: CalendarViewModel by viewModel()
    /**
     * Built lazily on first use in initView; its click callback routes to openUpcomingEvent.
     */
    private val eventsRecyclerViewAdapter by lazy {
        EventsRecyclerViewAdapter().apply {
            setOnEventClicked { openUpcomingEvent(it) }
        }
    }

    /**
     * View references stay null until initView fills them, so every use goes through safe calls
     * and does nothing if a view was not found.
     */
    private var bBack: ImageView? = null
    private var bList: ImageView? = null
    private var vCalendar: CalendarViewCustom? = null
    private var rvEvents: RecyclerView? = null
    private var vNoEvents: View? = null
    private var pbLoadContent: LoaderDrView? = null
    private var vgContent: ViewGroup? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bList = view.findViewById(R.id.bList)
        vCalendar = view.findViewById(R.id.vCalendar)
        rvEvents = view.findViewById(R.id.rvEvents)
        vNoEvents = view.findViewById(R.id.vNoEvents)
        pbLoadContent = view.findViewById(R.id.pbLoadContent)
        vgContent = view.findViewById(R.id.vgContent)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bList?.setOnClickListener {
            showEventsList()
        }

        vCalendar?.setCalendar()
        rvEvents?.tuneVertical(eventsRecyclerViewAdapter)
        // The background colour is set only while the fragment has a context.
        context?.let { ctx ->
            view.setBackgroundColor(PaletteUtils.findColor(ctx, ColorCodes.COAL2))
        }

        with(viewModel) {
            // Loading only shows the loader. Content fills the list but does not hide the loader;
            // that is left to the handleScreenStateLoading stream.
            observe(screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> refreshEventsList(screenState.items)
                }
            }
            observe(setNoEventViewVisibility) { needShow ->
                setNoEventViewVisibility(needShow)
            }
            observe(refreshCalendarDaysWithEvents) { daysWithEvents ->
                refreshCalendarDaysWithEvents(daysWithEvents)
            }
            observe(handleScreenStateLoading) { show ->
                handleScreenStateLoading(show)
            }
        }
    }

    private fun refreshCalendarDaysWithEvents(daysWithEvents: List<DayWithEventPresentModel>) {
        vCalendar?.calendarDaysWithEvents(daysWithEvents)
    }

    private fun refreshEventsList(items: List<EventListItem>) {
        eventsRecyclerViewAdapter.setData(items)
    }

    /**
     * Swaps two views: show=true hides vgContent and shows pbLoadContent, and show=false does the
     * reverse.
     */
    private fun handleScreenStateLoading(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vgContent else pbLoadContent),
            listOf(if (show) pbLoadContent else vgContent)
        )
    }

    private fun setNoEventViewVisibility(visible: Boolean) {
        vNoEvents?.goneIf(!visible)
    }

    private fun openUpcomingEvent(event: EventListItem.Event) {
        // The analytics label is a fixed English word per event type, and the event id is sent as
        // a string.
        AnalyticalService.trackEvent(
            MetricType.CALENDAR_CONSULTATION.value,
            when (event.type) {
                EventListItem.Event.Type.CONSULTATION -> "Online"
                EventListItem.Event.Type.LABORATORY -> "Laboratory"
                EventListItem.Event.Type.CLINIC -> "Clinic"
                EventListItem.Event.Type.UNKNOWN -> "unknown"
            },
            event.id.toString()
        )


        // Laboratory events always open the order screen whatever their status. For other types,
        // FILLED opens the results screen and any other status opens the details screen.
        if (event.type == EventListItem.Event.Type.LABORATORY) {
            screensManager.showScreen(AnalyzesOrderScreen.newInstance(event.id))
        } else if (event.status == ConsultationStatus.FILLED) {
            screensManager.showScreen(ConsultationResultsScreen.newInstance(event.id))
        } else {
            screensManager.showScreen(ConsultationDetailsScreen.newInstance(event.id))
        }
    }

    private fun showEventsList() {
        screensManager.showScreen(EventsListScreen())
    }
}
