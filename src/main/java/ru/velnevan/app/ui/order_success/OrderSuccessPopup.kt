/*
 * Bottom sheet shown after a successful order. It reads a title and CalendarData from its
 * arguments. With a non-empty title it shows that title as HTML together with a calendar section,
 * whose add button hands the data to the view model. The view model then sends CloseScreen. With
 * no title it shows translated default text and a single dismiss button. Every way of closing goes
 * through screensManager.closeTopScreen.
 */
package ru.velnevan.app.ui.order_success

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.CalendarData
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class OrderSuccessPopup : MvvmBottomSheetFragment<OrderSuccessViewModel>() {

    private val title: String? by lazy {
        // A missing key gives "" here, and later checks use isNullOrEmpty, so a null title and an
        // empty title are treated the same.
        arguments?.getString(ARG_TITLE, "")
    }

    private val calendarData: CalendarData? by lazy {
        // From API 33 the typed getSerializable overload is used. Older versions use the untyped
        // call and a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                ARG_CALENDAR_DATA,
                CalendarData::class.java
            )
        } else {
            arguments?.getSerializable(ARG_CALENDAR_DATA) as CalendarData?
        } as? CalendarData
    }

    override val viewModel: OrderSuccessViewModel by viewModel {
        // Passes the argument's CalendarData into the Koin definition, whose view model
        // constructor takes a non-null CalendarData.
        parametersOf(calendarData)
    }

    override val contentLayoutId: Int = R.layout.p_order_success

    private var bClose: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var bFine: TranslatableTextDrView? = null
    private var bNo: TranslatableTextDrView? = null
    private var bAdd: TranslatableTextDrView? = null
    private var vgCalendar: LinearLayout? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        tvTitle = view.findViewById(R.id.tvTitle)
        bFine = view.findViewById(R.id.bFine)
        vgCalendar = view.findViewById(R.id.vgCalendar)
        bNo = view.findViewById(R.id.bNo)
        bAdd = view.findViewById(R.id.bAdd)

        if (title.isNullOrEmpty()) {
            tvTitle?.changeTextTranslationCode("order.success.duty.description")
        } else {
            tvTitle?.applyText(title)
        }

        // Example: a title of "" hides vgCalendar and shows bFine, while a title of "Paid" shows
        // vgCalendar and hides bFine. So only one of the two sections is visible at a time.
        vgCalendar?.goneIf(title.isNullOrEmpty())
        bFine?.goneIf(title.isNullOrEmpty().not())

        bAdd?.setOnClickListener {
            // Closing after this click is left to the view model's CloseScreen event rather than
            // done here.
            viewModel.successCalendar()
        }

        bFine?.setOnClickListener {
            closeScreen()
        }

        bNo?.setOnClickListener {
            closeScreen()
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }

        bClose?.setOnClickListener { closeScreen() }

    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    /**
     * Accepts a nullable receiver, so a view that was not found is silently skipped.
     */
    private fun TextView?.applyText(text: String?) {
        this?.setHtmlText(text)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CALENDAR_DATA = "ARG_CALENDAR_DATA"

        /**
         * Stores both values in the arguments bundle, so the popup can read them again after it is
         * recreated.
         */
        fun newInstance(
            title: String?,
            calendarData: CalendarData,
        ) =
            OrderSuccessPopup().apply {
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_CALENDAR_DATA to calendarData,
                )
            }
    }
}
