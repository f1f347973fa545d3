/*
 * Shows the results of one consultation: a doctor header, a list of results, a list of widgets and
 * buttons to open the chat or book again. The consultation id is read lazily from the arguments
 * and passed to the view model that Koin builds. initView binds the views, sends clicks to view
 * model calls and observes the view model's streams. screenState decides whether the loader, the
 * content or the refresh view is visible, and screenEvent is turned into navigation through
 * screensManager or a Chrome tab. The toolbar background, shadow and title fade in with the scroll
 * offset as the user scrolls down.
 */
package ru.velnevan.app.ui.consultation_results

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ConsultationResultsScreen : MvvmScreen<ConsultationResultsViewModel>(R.layout.s_consultation_results) {

    private var bBack: ImageView? = null
    private var bDownload: ImageView? = null
    private var svContent: NestedScrollView? = null
    private var rvResults: RecyclerView? = null
    private var bChat: TextView? = null
    private var bCreateOrder: TextView? = null
    private var tvToolbarTitle: TextView? = null
    private var ivAvatar: ImageView? = null
    private var tvSpecializationAndExp: TextView? = null
    private var tvName: TextView? = null
    private var tvStartDateTime: TextView? = null
    private var tvResults: TextView? = null
    private var pbLoadResults: LoaderDrView? = null
    private var vgControlsContainer: ViewGroup? = null
    private var pbDownload: LoaderDrView? = null
    private var tvTypeText: TextView? = null
    private var vgToolbar: ViewGroup? = null
    private var vToolbarShadow: View? = null
    private var bDoctorDetails: LinearLayout? = null
    private var lwContent: ListWidget? = null
    private var vRefresh: RefreshView? = null

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Falls back to 0 when no arguments are set. Because it is lazy, the value is read only when
     * the viewModel factory first asks for it, which happens after newInstance has stored the
     * arguments.
     */
    private val consultationId: Long by lazy { arguments?.getLong(ARG_CONSULTATION_ID) ?: 0 }
    override val viewModel: ConsultationResultsViewModel by viewModel { parametersOf(consultationId) }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bDownload = view.findViewById(R.id.bDownload)
        svContent = view.findViewById(R.id.svContent)
        rvResults = view.findViewById(R.id.rvResults)
        bChat = view.findViewById(R.id.bChat)
        bCreateOrder = view.findViewById(R.id.bCreateOrder)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvSpecializationAndExp = view.findViewById(R.id.tvSpecializationAndExp)
        tvName = view.findViewById(R.id.tvName)
        tvStartDateTime = view.findViewById(R.id.tvStartDateTime)
        tvResults = view.findViewById(R.id.tvResults)
        pbLoadResults = view.findViewById(R.id.pbLoadResults)
        vgControlsContainer = view.findViewById(R.id.vgControlsContainer)
        pbDownload = view.findViewById(R.id.pbDownload)
        tvTypeText = view.findViewById(R.id.tvTypeText)
        vgToolbar = view.findViewById(R.id.vgToolbar)
        vToolbarShadow = view.findViewById(R.id.vToolbarShadow)
        bDoctorDetails = view.findViewById(R.id.bDoctorDetails)
        lwContent = view.findViewById(R.id.lwContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        // resultsRecyclerViewAdapter is a lazy property declared further down, so this first
        // access creates it and attaches it to the list.
        rvResults?.tuneVertical(resultsRecyclerViewAdapter)
        bChat?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONCLUSION.value,
                MetricType.KEY_CHAT_HISTORY.value, "-"
            )
            viewModel.showChatHistory()
        }
        bCreateOrder?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONCLUSION.value,
                MetricType.KEY_SIGN_UP_AGAIN.value, "-"
            )
            viewModel.createNewOrder()
        }
        bDoctorDetails?.setOnClickListener { viewModel.showDoctorDetails() }
        // Retry first runs the reverse of the error animation, hiding the refresh view and showing
        // the loader and download button, then asks the view model to load the results again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadResults()
        }

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONCLUSION.value,
                MetricType.KEY_EXIT.value, "-"
            )
            closeScreen()
        }
        bDownload?.setOnClickListener { viewModel.downloadPdf() }
        // Only the vertical offset matters; it drives the toolbar fade on every scroll step.
        svContent?.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            changeToolbarBackground(
                scrollY
            )
        }
        bCreateOrder?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2, 16)

        // Loading hides the content and shows the loader, Content fills the views and then reveals
        // them, and Error swaps the loader for the refresh view.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showLoaderScreen(true)
                is ScreenState.Content -> showResults(state.item)
                is ScreenState.Error -> showError(true)
            }
        }
        // Each event is a single navigation action; all of them except Deeplink and CloseScreen
        // push a new screen through screensManager.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Deeplink -> openDeeplink(event.link)
                is ScreenEvent.WebView -> openWebViewScreen(event.title, event.link)
                is ScreenEvent.Chat -> showChatScreen(event.chatId, event.consultationId)
                is ScreenEvent.Details -> showDetailsScreen(event.id)
                is ScreenEvent.AppointmentTime -> showAppointmentTime(
                    event.doctorId,
                    event.specializationId,
                    event.appointmentTypeId
                )
                is ScreenEvent.Doctor -> showScreenDoctor(event.doctorId, event.specializationId)
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }
        observe(viewModel.addWidget) { addWidget(it) }
        observe(viewModel.removeWidget) { removeWidget(it) }
        observe(viewModel.loaderVisibility) { showDownloadLoader(it) }

        // The enter metric is sent each time initView runs, after all listeners and observers are
        // in place.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CONCLUSION.value,
            MetricType.KEY_ENTER.value, "-"
        )
    }

    private val resultsRecyclerViewAdapter: ResultsRecyclerViewAdapter by lazy {
        ResultsRecyclerViewAdapter().apply {
            // Specialists with a null id are ignored, so the view model only ever receives
            // non-null ids.
            onSpecialistClicked = {
                it.id?.let { id -> viewModel.onSpecialistsSelected(id) }
            }
            onDocumentClicked = {
                viewModel.downloadFile(it)
            }
        }
    }

    private fun showResults(model: ConsultationResultsPresModel) {
        tvToolbarTitle?.text = model.doctor.name
        // When the avatar is null, Glide is not called and the image view keeps whatever image it
        // already had.
        if (model.doctor.avatar != null) {
            ivAvatar?.let {
                Glide.with(it.context)
                    .load(model.doctor.avatar)
                    .override(128.dp(it.context))
                    .circleCrop()
                    .into(it)
            }
        }
        tvSpecializationAndExp?.text = model.doctor.experience
        tvName?.text = model.doctor.name
        tvStartDateTime?.text = model.startDateTime
        // The "results" label is shown only when isResults is true; the download button is hidden
        // for the assistant role.
        tvResults?.goneIf(!model.isResults)
        bDownload?.goneIf(model.roleAssistant)
        resultsRecyclerViewAdapter.setData(model.results)
        bChat?.text = model.chatButtonText
        // On the "doc" flavor the book-again button is always hidden, whatever canRepeatOrder
        // says; on other flavors it follows canRepeatOrder.
        if (FlavorConfig.ABSOLUTE.value == "doc") {
            bCreateOrder?.gone()
        } else {
            bCreateOrder?.goneIf(!model.canRepeatOrder)
        }
        // setState styles the type badge before the loader is hidden, so the content appears
        // already styled.
        setState(model)
        showLoaderScreen(false)
    }

    private fun showError(visible: Boolean) {
        // With true, the loader and download button are hidden and the refresh view is shown; with
        // false, the swap runs the other way.
        goneAndShowAnimation(
            if (visible) listOf(pbLoadResults, bDownload) else listOf(vRefresh),
            if (visible) listOf(vRefresh) else listOf(pbLoadResults, bDownload),
            300, 300
        )
    }

    private fun showLoaderScreen(visible: Boolean) {
        goneAndShowAnimation(
            if (visible) listOf(svContent, vgControlsContainer) else listOf(pbLoadResults),
            if (visible) listOf(pbLoadResults) else listOf(svContent, vgControlsContainer)
        )
    }

    /**
     * Swaps the download icon with its own small progress view, so the user cannot start a second
     * download while one is running.
     */
    private fun showDownloadLoader(visible: Boolean, onFinish: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) bDownload else pbDownload),
            listOf(if (visible) pbDownload else bDownload), 150, 150, onFinish
        )
    }

    // Fades in the toolbar background, shadow and title once the content is scrolled past 200dp
    private fun changeToolbarBackground(scrollY: Int) {
        // Both values are in pixels. Each pixel scrolled past the 200dp threshold adds 3 to alpha,
        // so the toolbar is fully opaque 85px later (255 / 3). For example, 40px past the
        // threshold gives 120.
        var alpha = (scrollY - 200.dp(context)) * 3
        // The clamp keeps alpha in the 0..255 range that setAlphaComponent accepts; above the
        // threshold the raw value would be negative.
        if (alpha < 0) {
            alpha = 0
        }
        if (alpha > 255) {
            alpha = 255
        }
        vgToolbar?.setBackgroundColor(ColorUtils.setAlphaComponent("#FFFFFF".parseColor(), alpha))
        // The title follows the background opacity, while the shadow is capped at 0.2. For
        // example, alpha 120 gives a fraction of about 0.47 and a shadow alpha of about 0.094.
        val alphaFraction: Float = alpha / 255f
        val shadowAlpha = 0.2f * alphaFraction
        vToolbarShadow?.alpha = shadowAlpha
        tvToolbarTitle?.alpha = alphaFraction
    }

    private fun setState(model: ConsultationResultsPresModel) {
        tvTypeText?.let {

            // Type 2 is shown as a clinic consultation with ACCENT4 colours, and every other value
            // as an online consultation with LEAD2 colours. The same choice is made for the text,
            // the stroke and the fill.
            it.text = if (model.type == 2L) {
                translationInteractor.findTranslationInCache("consultation.type.clinic.title")
            } else {
                translationInteractor.findTranslationInCache("consultation.type.online.title")
            }

            it.setTextColor(
                if (model.type == 2L) {
                    PaletteUtils.findColor(it.context, ColorCodes.ACCENT4)
                } else {
                    PaletteUtils.findColor(it.context, ColorCodes.LEAD2)
                }
            )

            // A new drawable is built on every call, so a state update never changes a drawable
            // that is shared with other views.
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.cornerRadius = 8.dp(it.context).toFloat()
            backgroundDrawable.setStroke(
                1.dp(it.context), if (model.type == 2L) {
                    PaletteUtils.findColor(it.context, ColorCodes.ACCENT4)
                } else {
                    PaletteUtils.findColor(it.context, ColorCodes.LEAD2)
                }
            )
            // The fill is the badge colour at alpha 25 of 255, roughly 10% opacity, behind a 1dp
            // stroke in the full colour.
            backgroundDrawable.setColor(
                ColorUtils.setAlphaComponent(
                    if (model.type == 2L) {
                        PaletteUtils.findColor(it.context, ColorCodes.ACCENT4)
                    } else {
                        PaletteUtils.findColor(it.context, ColorCodes.LEAD2)
                    },
                    25
                )
            )
            it.background = backgroundDrawable
        }
    }

    /**
     * Passes the whole list to setDataHideProgress and hides the widget area when the list is
     * empty, so an empty result leaves no blank block.
     */
    fun addWidget(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
        lwContent?.goneIf(items.isEmpty())
    }

    fun removeWidget(item: WidgetItem) {
        // Removes only the given item; the area stays visible even if that was the last one.
        lwContent?.remove(item)
    }

    private fun closeScreen() {
        screensManager.closeUntil(ConsultationResultsScreen::class.java, true)
    }

    private fun showChatScreen(chatId: Long, consultationId: Long) {
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId),
            tag = ChatScreen::class.java.name
        )
    }

    private fun showDetailsScreen(id: Long) {
        screensManager.showScreen(SpecializationDetailsScreen.newInstance(id))
    }

    private fun showAppointmentTime(doctorId: Long, specializationId: Long, appointmentTypeId: Long) {
        screensManager.showScreen(
            SelectAppointmentTimeScreen.newInstance(
                doctorId,
                specializationId,
                appointmentTypeId
            )
        )
    }

    private fun showScreenDoctor(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(
                    doctorId = doctorId,
                    specializationId = specializationId
                )
            )
        )
    }

    private fun openDeeplink(link: String) {
        // Does nothing when the fragment has no context, for example after it has been detached.
        context?.let { IntentUtils.openChromeTabsWith(it, link) }
    }

    private fun openWebViewScreen(title: String, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    companion object {
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"

        fun newInstance(
            consultationId: Long
        ): ConsultationResultsScreen = ConsultationResultsScreen().apply {
            // A fresh instance has no arguments, so a new bundle holding the consultation id is
            // always created here; the elvis branch keeps a bundle only if one already exists.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_CONSULTATION_ID, consultationId)
            }
        }
    }
}
