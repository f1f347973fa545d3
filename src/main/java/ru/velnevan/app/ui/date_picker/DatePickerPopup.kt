/*
 * Shows a bottom-sheet date picker made of three snapping drum lists for day, month and year. The
 * factory stores a title, a button label and a serialized DatePicker in the arguments, and that
 * DatePicker is handed to the view model. When a list snaps, the fragment marks the item and
 * reports its index to the view model. The view model sends back item lists with selected indexes,
 * which the fragment renders and scrolls to. On save it emits a date, which goes to onDateSelected
 * before the screen closes.
 */
package ru.velnevan.app.ui.date_picker

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class DatePickerPopup: MvvmBottomSheetFragment<DatePickerViewModel>() {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_DATE_PICKER = "ARF_DATE_PICKER"
        fun newInstance(title: String, buttonText: String, datePicker: DatePicker): DatePickerPopup {
            val fragment = DatePickerPopup()
            // A newly constructed fragment has no arguments, so this builds a fresh bundle holding
            // all three values.
            val arguments: Bundle = fragment.arguments ?: Bundle()
                .apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_BUTTON_TEXT, buttonText)
                    putSerializable(ARG_DATE_PICKER, datePicker)
                }
            fragment.arguments = arguments
            return fragment
        }
    }

    private var tvTitle: TextView? = null
    private var bSave: TextView? = null
    private var bClose: ImageView? = null
    private var rvDays: RecyclerView? = null
    private var rvMonths: RecyclerView? = null
    private var rvYears: RecyclerView? = null

    /**
     * Lazy, so arguments are read only on first use. API 33 and later use the typed overload, and
     * older versions cast the result. The value is null when no arguments were set.
     */
    private val datePicker: DatePicker? by lazy {
        arguments?.let {  if (Build.VERSION.SDK_INT >= 33) it.getSerializable(ARG_DATE_PICKER, DatePicker::class.java) else it.getSerializable(ARG_DATE_PICKER) as DatePicker? }
    }

    /**
     * Koin passes the DatePicker, possibly null, to the view model's constructor. It is resolved
     * lazily, after the arguments are available.
     */
    override val viewModel: DatePickerViewModel by viewModel { parametersOf(datePicker) }

    override val contentLayoutId: Int = R.layout.p_date_picker

    /**
     * The caller assigns this after newInstance. By default a chosen date goes nowhere.
     */
    var onDateSelected: (LocalDate) -> (Unit) = {}

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bSave = view.findViewById(R.id.bSave)
        bClose = view.findViewById(R.id.bClose)
        rvDays = view.findViewById(R.id.rvDays)
        rvMonths = view.findViewById(R.id.rvMonths)
        rvYears = view.findViewById(R.id.rvYears)

        arguments?.getString(ARG_TITLE, null)?.let {
            tvTitle?.text = it
        }

        arguments?.getString(ARG_BUTTON_TEXT, null)?.let {
            bSave?.text = it
        }

        bClose?.setOnClickListener { screensManager.closeTopScreen() }

        rvDays?.apply {
            tuneVertical(daysRecyclerViewAdapter)
            daysSnapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            // The view model's index is one less than the snapped adapter position, so snapping to
            // position 3 reports index 2. Posting runs both updates after the current scroll
            // callback returns.
            addOnScrollListener(SnapOnScrollListener(daysSnapHelper) { snapPosition ->
                view.post {
                    daysRecyclerViewAdapter.setSelectedItemPosition(snapPosition)
                    viewModel.onDayChanged(snapPosition - 1)
                }
            })
        }

        // Same wiring as the days list, reporting month indexes with the same offset of one.
        rvMonths?.apply {
            tuneVertical(monthsRecyclerViewAdapter)
            monthsSnapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            addOnScrollListener(SnapOnScrollListener(monthsSnapHelper) { snapPosition ->
                view.post {
                    monthsRecyclerViewAdapter.setSelectedItemPosition(snapPosition)
                    viewModel.onMonthChanged(snapPosition - 1)
                }
            })
        }

        // Same wiring again for years.
        rvYears?.apply {
            tuneVertical(yearsRecyclerViewAdapter)
            yearsSnapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(context)))
            addOnScrollListener(SnapOnScrollListener(yearsSnapHelper) { snapPosition ->
                view.post {
                    yearsRecyclerViewAdapter.setSelectedItemPosition(snapPosition)
                    viewModel.onYearChanged(snapPosition - 1)
                }
            })
        }

        bSave?.setOnClickListener { viewModel.saveClicked() }

        lockScroll(true)

        // Each stream from the view model is routed to the matching refresh method. The date
        // stream goes to dateSelected.
        viewModel.apply {
            observe(refreshDaysItems, ::refreshDaysItems)
            observe(refreshMonthsItems, ::refreshMonthsItems)
            observe(refreshYearsItems, ::refreshYearsItems)
            observe(onDateSelected, ::dateSelected)
        }
    }

    /**
     * The caller's callback runs first, then the popup closes.
     */
    internal fun dateSelected(date: LocalDate) {
        onDateSelected.invoke(date)
        screensManager.closeTopScreen()
    }

    /**
     * The save button background follows the current theme's two colour codes.
     */
    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    /**
     * Created with the fragment, so they exist before initView attaches them to the lists.
     */
    private val daysRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val monthsRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val yearsRecyclerViewAdapter = DrumRecyclerViewAdapter(96)

    /**
     * Each helper is both attached to its list and given to that list's scroll listener, so snap
     * positions come from the helper actually snapping that list.
     */
    private val daysSnapHelper = LinearSnapHelper()
    private val monthsSnapHelper = LinearSnapHelper()
    private val yearsSnapHelper = LinearSnapHelper()

    /**
     * Data is replaced at once. Selecting and scrolling are posted so they run after the list has
     * taken the new items. The selected item is placed 68dp below the list's top edge. If the view
     * is gone, only the data is set.
     */
    internal fun refreshDaysItems(days: Days) {
        daysRecyclerViewAdapter.setData(days.days)
        view?.post {
            daysRecyclerViewAdapter.setSelectedItemPosition(days.selectedIndex)
            (rvDays?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(days.selectedIndex, 68.dp(context))
        }
    }

    /**
     * Same steps as refreshDaysItems, applied to the months list.
     */
    internal fun refreshMonthsItems(months: Months) {
        monthsRecyclerViewAdapter.setData(months.months)
        view?.post {
            monthsRecyclerViewAdapter.setSelectedItemPosition(months.selectedIndex)
            (rvMonths?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(months.selectedIndex, 68.dp(context))
        }
    }

    /**
     * Same steps as refreshDaysItems, applied to the years list.
     */
    internal fun refreshYearsItems(years: Years) {
        yearsRecyclerViewAdapter.setData(years.years)
        view?.post {
            yearsRecyclerViewAdapter.setSelectedItemPosition(years.selectedIndex)
            (rvYears?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(years.selectedIndex, 68.dp(context))
        }
    }
}
