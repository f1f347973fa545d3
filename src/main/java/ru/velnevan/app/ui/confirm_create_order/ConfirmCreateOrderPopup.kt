/*
 * A bottom sheet that shows an order for the user to confirm, books it through the view model, and
 * then shows the result for either a consultation or a laboratory order, with an optional prompt
 * to add a calendar event. The order arrives in the fragment arguments and is handed to the view
 * model as a Koin parameter. initView must look up every view before it starts observing, because
 * each observer writes to those views. The view model's screenState picks which panel is filled,
 * and screenEvent drives navigation through screensManager. setLoaderVisibility swaps the order
 * container and the loader with an animation, and refreshes the sheet height when the swap ends.
 */
package ru.velnevan.app.ui.confirm_create_order

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ConfirmCreateOrderPopup : MvvmBottomSheetFragment<ConfirmCreateOrderViewModel>() {

    companion object {
        private const val ARG_CONFIRM_CREATE_ORDER = "ARG_CONFIRM_CREATE_ORDER"
        /**
         * Stores the order under ARG_CONFIRM_CREATE_ORDER, the same key that confirmCreateOrder
         * reads back. The typed getSerializable call there requires ConfirmCreateOrder to be
         * Serializable.
         */
        fun newInstance(confirmCreateOrder: ConfirmCreateOrder): ConfirmCreateOrderPopup {
            val screen = ConfirmCreateOrderPopup()
            screen.arguments = bundleOf(ARG_CONFIRM_CREATE_ORDER to confirmCreateOrder)
            return screen
        }
    }

    override val contentLayoutId = R.layout.p_confirm_create_order

    /**
     * The order is read lazily, so it is first read when the view model factory asks for it. On
     * API 33 and later the typed overload is used, and older APIs use the deprecated one with a
     * cast. The result is null when there are no arguments or the key is missing.
     */
    @Suppress("DEPRECATION")
    private val confirmCreateOrder: ConfirmCreateOrder? by lazy {
        val serializable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER, ConfirmCreateOrder::class.java)
        } else {
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER) as ConfirmCreateOrder?
        }
        serializable as? ConfirmCreateOrder
    }

    /**
     * The order, which may be null, is passed to the view model constructor through Koin
     * parametersOf.
     */
    override val viewModel: ConfirmCreateOrderViewModel by viewModel {
        parametersOf(confirmCreateOrder)
    }

    /**
     * All view fields are nullable and are assigned in initView. Every use goes through ?., so a
     * call made before initView, or for an id missing from the layout, does nothing.
     */
    private var bCreateOrderYes: TextView? = null

    private var bClose: ImageView? = null

    private var rvOrderInfo: RecyclerView? = null

    private var bCreateOrderNo: TextView? = null

    private var bBookResultsOk: TextView? = null

    private var tvShowPath: TextView? = null

    private var bBookResultsClose: TextView? = null

    private var tvBookResultsText: TextView? = null

    private var tvDoctorName: TextView? = null

    private var tvClinicName: TextView? = null

    private var vgOrderInfoContainer: ViewGroup? = null

    private var pbLoader: LoaderDrView? = null

    private var tvTitle: TextView? = null

    private var vgConsultationInfo: ViewGroup? = null

    private var vgBookResults: ViewGroup? = null

    private var tvLabShowPath: TextView? = null

    private var vgLabResults: ViewGroup? = null

    private var ivIconLab: ImageView? = null

    private var tvLabName: TextView? = null

    private var tvLabAddress: TextView? = null

    private var tvDescription: TextView? = null

    private var vgGoogleCalendar: LinearLayout? = null

    private var bCalendarNo: TranslatableTextDrView? = null

    private var bCalendarYes: TranslatableTextDrView? = null

    private var bNoLonger: AppCompatImageView? = null


    /**
     * The adapter is created on first use, which is the tuneVertical call in initView. Accepting
     * the agreements is the only thing in this class that enables or disables the Yes button. The
     * chosen option is stored on the view model for the booking call to use.
     */
    private val orderInfoRecyclerViewAdapter: OrderInfoRecyclerViewAdapter by lazy {
        OrderInfoRecyclerViewAdapter().apply {
            onAgreementsAccepted = {
                bCreateOrderYes?.isEnabled = it
            }
            onShowAgreements = {
                viewModel.showAgreements()
            }
            onChoice = {
                viewModel.selectChoice = it
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bCreateOrderYes = view.findViewById(R.id.bCreateOrderYes)
        bClose = view.findViewById(R.id.bClose)
        rvOrderInfo = view.findViewById(R.id.rvOrderInfo)
        bCreateOrderNo = view.findViewById(R.id.bCreateOrderNo)
        bBookResultsOk = view.findViewById(R.id.bBookResultsOk)
        tvShowPath = view.findViewById(R.id.tvShowPath)
        bBookResultsClose = view.findViewById(R.id.bBookResultsClose)
        tvBookResultsText = view.findViewById(R.id.tvBookResultsText)
        tvDoctorName = view.findViewById(R.id.tvDoctorName)
        tvClinicName = view.findViewById(R.id.tvClinicName)
        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        pbLoader = view.findViewById(R.id.pbLoader)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgConsultationInfo = view.findViewById(R.id.vgConsultationInfo)
        vgBookResults = view.findViewById(R.id.vgBookResults)
        tvLabShowPath = view.findViewById(R.id.tvLabShowPath)
        vgLabResults = view.findViewById(R.id.vgLabResults)
        ivIconLab = view.findViewById(R.id.ivIconLab)
        tvLabName = view.findViewById(R.id.tvLabName)
        tvLabAddress = view.findViewById(R.id.tvLabAddress)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgGoogleCalendar = view.findViewById(R.id.vgGoogleCalendar)
        bCalendarNo = view.findViewById(R.id.bCalendarNo)
        bCalendarYes = view.findViewById(R.id.bCalendarYes)
        bNoLonger = view.findViewById(R.id.bNoLonger)

        // Close records an exit metric, then leaves the decision to the view model.
        bClose?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                key = MetricType.KEY_EXIT.value,
                value = "-"
            )
            viewModel.closeScreen()
        }

        rvOrderInfo?.tuneVertical(orderInfoRecyclerViewAdapter)

        // Unlike Close, the No button closes the sheet directly through screensManager, without
        // going through the view model.
        bCreateOrderNo?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                key = MetricType.KEY_BUTTON_NO.value,
                value = "-"
            )
            screensManager.closeTopScreen()
        }

        bCreateOrderYes?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                key = MetricType.KEY_BUTTON_YES.value,
                value = "-"
            )
            // Booking starts only in the animation-end callback, once the loader has replaced the
            // order container, so the request never starts while the content is still visible.
            setLoaderVisibility(true) {
                viewModel.startBookConsultation()
            }
        }

        bBookResultsOk?.setOnClickListener {
            viewModel.closeScreen()
        }

        tvShowPath?.setOnClickListener {
            viewModel.showPath()
        }

        tvLabShowPath?.setOnClickListener {
            viewModel.showPathToLaboratory()
        }

        bBookResultsClose?.setOnClickListener {
            viewModel.transitionMainScreen()
        }

        // Declining the calendar prompt records a "no" metric before closing.
        bCalendarNo?.setOnClickListener {
            viewModel.trackEventCalendar(type = MetricType.KEY_NO)
            viewModel.closeScreen()
        }

        bCalendarYes?.setOnClickListener {
            viewModel.addCalendarEvent()
        }

        bNoLonger?.setOnClickListener {
            viewModel.setNoLongerCalendarAddEvent()
        }

        with(viewModel) {
            // Loading shows the loader, and every other state fills its own panel and then hides
            // the loader. For example, Content fills the order list, Order fills the consultation
            // result, and Analyzes fills the laboratory result.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> setLoaderVisibility(true)
                    is ScreenState.Content -> refreshConfirmOrderInfo(state.items)
                    is ScreenState.Order -> refreshBookResult(state.order, state.title)
                    is ScreenState.Analyzes -> showLabBookingInfo(state.order)
                }
            }
            // Documents opens the documents screen for the given slot, MainScreen pops back to the
            // main screen, and CloseScreen closes only this sheet.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.Documents -> showDocuments(event.slotId)
                    is ScreenEvent.MainScreen -> showMainScreen()
                    is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
                }
            }
            // The remaining observers apply single view changes that the view model pushes apart
            // from screenState.
            observe(setLoaderVisibility) {
                setLoaderVisibility(it)
            }
            observe(setTitle) {
                setTitle(it)
            }
            observe(setBookingInfoViewVisibility) {
                setBookingInfoViewVisibility(it)
            }
            observe(setBookResultsViewVisibility) {
                setBookResultsViewVisibility(it)
            }
            observe(setTextButton) {
                setTextButton(it)
            }
            observe(setDescriptionVisibility) {
                setDescriptionVisibility(it)
            }
            observe(setTextButtonYes) {
                setTextButtonYes(it)
            }
            observe(setCalendarViewVisibility) {
                setCalendarViewVisibility(it)
            }
            observe(toggleConfirmation) {
                toggleConfirmation(it)
            }
        }

        // The enter metric is sent each time initView runs, that is, once for each view creation.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CONFIRM_PAYMENT.value,
            key = MetricType.KEY_ENTER.value,
            value = "-"
        )
    }

    /**
     * true shows the checked icon and false shows the empty check box.
     */
    private fun toggleConfirmation(value: Boolean) {
        if (value) {
            bNoLonger?.setImageResource(ru.velnevan.base.R.drawable.control_check)
        } else {
            bNoLonger?.setImageResource(ru.velnevan.base.R.drawable.control_check_box)
        }
    }

    /**
     * The calendar prompt and the OK button are mutually exclusive. For example, true shows
     * vgGoogleCalendar and hides bBookResultsOk.
     */
    private fun setCalendarViewVisibility(value: Boolean) {
        vgGoogleCalendar?.goneIf(!value)
        bBookResultsOk?.goneIf(value)
    }

    /**
     * Relabelling the Yes button also hides the No button. Nothing in this class shows it again.
     */
    private fun setTextButtonYes(title: String) {
        bCreateOrderNo?.gone()
        bCreateOrderYes?.text = title
    }

    private fun setDescriptionVisibility(value: Boolean) {
        tvDescription?.goneIf(!value)
    }

    /**
     * The Yes and OK buttons share one text colour, while No uses a different one. All three use
     * the same background.
     */
    override fun applyTheme() {
        bCreateOrderYes?.setThemeBackground(textColor = ColorCodes.LEAD2, backgroundColor = ColorCodes.COAL2)
        bCreateOrderNo?.setThemeBackground(textColor = ColorCodes.LEAD1, backgroundColor = ColorCodes.COAL2)
        bBookResultsOk?.setThemeBackground(textColor = ColorCodes.LEAD2, backgroundColor = ColorCodes.COAL2)
    }

    private fun refreshConfirmOrderInfo(model: List<OrderItemPresModel>) {
        orderInfoRecyclerViewAdapter.setData(model)
        setLoaderVisibility(false)
    }

    /**
     * A non-empty title takes the place of bookingInfo. For example, a null or empty title shows
     * model.bookingInfo. Both the clinic label and the show-path link are hidden when clinicName
     * is blank, so the path link only appears next to a clinic name.
     */
    private fun refreshBookResult(model: OrderResults, title: String?) {
        if (title.isNullOrEmpty()) {
            tvBookResultsText?.text = model.bookingInfo
        } else {
            tvBookResultsText?.text = title
        }
        tvDoctorName?.text = model.doctorName
        tvDoctorName?.goneIf(model.doctorName.isNullOrBlank())
        tvClinicName?.text = model.clinicName
        tvClinicName?.goneIf(model.clinicName.isNullOrBlank())
        tvShowPath?.goneIf(model.clinicName.isNullOrBlank())
        setLoaderVisibility(false)
    }

    /**
     * With isVisible true the order container fades out and the loader fades in, and false does
     * the reverse, each with 150 ms durations. When the animation ends, the peek height is
     * refreshed so the sheet fits the new content, and then the caller's listener runs. The
     * listener is empty by default.
     */
    private fun setLoaderVisibility(isVisible: Boolean, animationListener: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (isVisible) vgOrderInfoContainer else pbLoader),
            listOf(if (isVisible) pbLoader else vgOrderInfoContainer),
            goneDuration = 150,
            showDuration = 150,
            onAnimationEndCallback = {
                refreshPeekHeight()
                animationListener()
            }
        )
    }

    private fun setTitle(title: String) {
        tvTitle?.text = title
    }

    private fun setBookingInfoViewVisibility(visible: Boolean) {
        vgConsultationInfo?.goneIf(!visible)
    }

    private fun setBookResultsViewVisibility(visible: Boolean) {
        vgBookResults?.goneIf(!visible)
    }

    /**
     * The laboratory picture is loaded at 88 dp and circle-cropped. The placeholder shows while it
     * loads, on error, and, through Glide's fallback, when the picture is null. If laboratory is
     * null, the name and address texts are set to null.
     */
    private fun showLabBookingInfo(from: AnalyzesOrder) {
        vgLabResults?.visible()
        ivIconLab?.let {
            Glide
                .with(it)
                .load(from.laboratory?.picture)
                .override(88.dp(it.context))
                .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .circleCrop()
                .into(it)
        }
        tvLabName?.text = from.laboratory?.name
        tvLabAddress?.text = from.laboratory?.address

        setLoaderVisibility(false)
    }

    private fun setTextButton(text: String) {
        bBookResultsClose?.text = text
    }

    /**
     * Opens the documents screen with the consultation source for the booked slot.
     */
    private fun showDocuments(slotId: Long) {
        val screen = DocumentsScreen.newInstance(source = DocumentsSource.CONSULTATION.value, slotId = slotId)
        screensManager.showScreen(screen)
    }

    /**
     * Closes screens above MainScreen rather than opening a new one.
     */
    private fun showMainScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }

}
