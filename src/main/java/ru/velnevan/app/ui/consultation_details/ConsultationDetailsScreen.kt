/*
 * Shows the details of one consultation: the doctor, the clinic, the time, the patient, the price
 * and payment state, a status hint, and action buttons whose visibility depends on type, duty flag
 * and status. initView binds the views, routes clicks to the view model, then observes screenState
 * (loader, content or error), screenEvent (navigation), the like status and widget list changes.
 * Rendering content runs showConsultation, then setState, then exactly one of the duty, offline or
 * online view policies, and the last of these has the final say on chat and cancel buttons. The
 * consultation id reaches the view model as a Koin parameter read from the arguments set by
 * newInstance.
 */
package ru.velnevan.app.ui.consultation_details

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.cancellation_reasons.CancellationReasonsPopup
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes.ACCENT2
import ru.velnevan.data.api.network.models.ColorCodes.ACCENT4
import ru.velnevan.data.api.network.models.ColorCodes.COAL2
import ru.velnevan.data.api.network.models.ColorCodes.LEAD1
import ru.velnevan.data.api.network.models.ColorCodes.LEAD2
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ConsultationDetailsScreen : MvvmScreen<ConsultationDetailsViewModel>(R.layout.s_consultation_details) {

    /**
     * Koin builds the view model with consultationId as its parameter, so the first access to
     * viewModel also forces the lazy id read from arguments, which must already be set by then.
     */
    override val viewModel: ConsultationDetailsViewModel
            by viewModel { parametersOf(consultationId) }

    /**
     * Yields 0 when there is no arguments bundle; a bundle without the key also gives 0, since
     * getLong falls back to 0.
     */
    private val consultationId: Long
            by lazy { arguments?.getLong(ARG_CONSULTATION_ID) ?: 0 }

    private val translationInteractor: TranslationInteractor by inject()
    private val mainScreenNavigateManager: MainScreenNavigateManager by inject()

    /**
     * Every view reference stays null until initView fills it, which is why all later access goes
     * through safe calls.
     */
    private var svContent: NestedScrollView? = null
    private var bDoctorDetails: LinearLayout? = null
    private var vgIconWrapper: FrameLayout? = null
    private var ivAvatarPlaceholder: DrImageView? = null
    private var ivAvatar: AppCompatImageView? = null
    private var tvSpecializationAndExp: TranslatableTextDrView? = null
    private var tvName: TranslatableTextDrView? = null
    private var tvTypeText: TranslatableTextDrView? = null
    private var tvConsultationFailedHint: TranslatableTextDrView? = null
    private var vgClinicContainer: LinearLayout? = null
    private var tvClinicTitle: TranslatableTextDrView? = null
    private var vgClinicAddressContainer: LinearLayout? = null
    private var tvClinicAddress: TranslatableTextDrView? = null
    private var tvDateTime: TranslatableTextDrView? = null
    private var tvPatientName: TranslatableTextDrView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var tvIsPayed: TranslatableTextDrView? = null
    private var tvNotPayed: TranslatableTextDrView? = null
    private var bPayConsultation: TranslatableTextDrView? = null
    private var bCancelConsultation: TranslatableTextDrView? = null
    private var bOpenChat: TranslatableTextDrView? = null
    private var bShowChat: TranslatableTextDrView? = null
    private var bCreateOrder: TranslatableTextDrView? = null
    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var bLike: DrImageView? = null
    private var pbLoadConsultation: LoaderDrView? = null
    private var lwContent: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        svContent = view.findViewById(R.id.svContent)
        bDoctorDetails = view.findViewById(R.id.bDoctorDetails)
        vgIconWrapper = view.findViewById(R.id.vgIconWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvSpecializationAndExp = view.findViewById(R.id.tvSpecializationAndExp)
        tvName = view.findViewById(R.id.tvName)
        tvTypeText = view.findViewById(R.id.tvTypeText)
        tvConsultationFailedHint = view.findViewById(R.id.tvConsultationFailedHint)
        vgClinicContainer = view.findViewById(R.id.vgClinicContainer)
        tvClinicTitle = view.findViewById(R.id.tvClinicTitle)
        vgClinicAddressContainer = view.findViewById(R.id.vgClinicAddressContainer)
        tvClinicAddress = view.findViewById(R.id.tvClinicAddress)
        tvDateTime = view.findViewById(R.id.tvDateTime)
        tvPatientName = view.findViewById(R.id.tvPatientName)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvIsPayed = view.findViewById(R.id.tvIsPayed)
        tvNotPayed = view.findViewById(R.id.tvNotPayed)
        bPayConsultation = view.findViewById(R.id.bPayConsultation)
        bCancelConsultation = view.findViewById(R.id.bCancelConsultation)
        bOpenChat = view.findViewById(R.id.bOpenChat)
        bShowChat = view.findViewById(R.id.bShowChat)
        bCreateOrder = view.findViewById(R.id.bCreateOrder)
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        bLike = view.findViewById(R.id.bLike)
        pbLoadConsultation = view.findViewById(R.id.pbLoadConsultation)
        lwContent = view.findViewById(R.id.lwContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        // Each button is themed with two palette colour codes from ColorCodes; the pay button uses
        // the same code for both.
        bPayConsultation?.setThemeBackground(ACCENT2, ACCENT2)
        bCancelConsultation?.setThemeBackground(LEAD1, COAL2)
        bOpenChat?.setThemeBackground(LEAD2, COAL2)
        bShowChat?.setThemeBackground(LEAD1, COAL2)
        bCreateOrder?.setThemeBackground(LEAD2, COAL2)
        // The avatar frame and placeholder get their colours only when a context is present;
        // without one the background is set to null and the tint gets a null colour.
        vgIconWrapper?.background = context?.let { PaletteUtils.drawableOval(it, LEAD1) }
        ivAvatarPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, LEAD2) })

        bBack?.setOnClickListener { screenClose() }
        bLike?.setOnClickListener { viewModel.changeLikeStatus() }
        bCancelConsultation?.setOnClickListener { viewModel.cancelConsultation() }
        bOpenChat?.setOnClickListener { viewModel.openChat() }
        bShowChat?.setOnClickListener { viewModel.showChat() }
        bCreateOrder?.setOnClickListener { viewModel.createOrder() }
        bPayConsultation?.setOnClickListener { viewModel.payConsultation() }
        bDoctorDetails?.setOnClickListener { viewModel.showDoctorDetails() }
        // Retry hides the refresh view and shows the loader before reloading, so the error view
        // does not stay up while the new request runs.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadConsultation()
        }

        // All observers are registered after the click listeners, so any state delivered at once
        // on registration finds the views already bound.
        viewModel.run {
            observe(screenState) {
                // Loading shows the loader, Content renders the consultation, and Error swaps the
                // loader for the refresh view.
                when (it) {
                    is ScreenState.Loading -> showLoader()
                    is ScreenState.Content -> showConsultation(it.item)
                    is ScreenState.Error -> showError(true)
                }
            }
            // Each event maps to one navigation action; CloseScreen takes the same closing path as
            // the back button.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.DoctorInfo -> showDoctorScreen(it.doctorId, it.specializationId)
                    is ScreenEvent.AppointmentTime -> showAppointmentTimeScreen(it.doctorId, it.specializationId, it.appointmentTypeId)
                    is ScreenEvent.BankCard -> showBankCardScreen()
                    is ScreenEvent.SelectAppointment -> showSelectAppointmentScreen()
                    is ScreenEvent.Document -> showDocumentScreen(it.documentId, it.consultationId, it.chatId)
                    is ScreenEvent.Chat -> showChatScreen(it.chatId, it.consultationId, it.secondOpinion)
                    is ScreenEvent.CloseScreen -> screenClose()
                    is ScreenEvent.WebView -> openWebViewScreen(it.title, it.link)
                    is ScreenEvent.Deeplink -> openDeeplink(it.link)
                }
            }
            // Like status changes only retint the heart icon and leave the rest of the rendered
            // consultation as it is.
            observe(likeStatus, ::refreshLikeStatusView)
            observe(addWidget, ::addWidget)
            observe(removeWidget, ::removeWidget)
        }
    }

    /**
     * With value true the loader is hidden and the refresh view shown; with false it is the
     * reverse, which retry relies on. Both timing arguments are passed as 300L.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(listOf(
            if (value) pbLoadConsultation else vRefresh
        ),
            listOf(
                if (value) vRefresh else pbLoadConsultation
            ),
            300L,
            300L
        )
    }

    /**
     * Nothing opens when the screen has no context.
     */
    private fun openDeeplink(value: String) {
        context?.let { IntentUtils.openChromeTabsWith(it, value) }
    }

    private fun openWebViewScreen(title: String, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    /**
     * The new list replaces the widget data, and the list view is hidden entirely when the list is
     * empty and shown again otherwise.
     */
    private fun addWidget(list: List<WidgetItem>) {
        lwContent?.setDataHideProgress(list)
        lwContent?.goneIf(list.isEmpty())
    }

    private fun removeWidget(widget: WidgetItem) {
        lwContent?.remove(widget)
    }

    /**
     * Passes this screen's own class and true to closeUntil.
     */
    private fun screenClose() {
        screensManager.closeUntil(ConsultationDetailsScreen::class.java, true)
    }

    /**
     * Fills the views from the presentation model, then hands off to setState for the type badge,
     * hint text and action buttons.
     */
    private fun showConsultation(consultation: ConsultationPresModel) {
        ivAvatar?.apply {
            // Clearing the image first keeps the previous doctor's avatar from staying on screen
            // when the new one has no URL or is still loading.
            this.setImageDrawable(null)
            // Loads only when an avatar URL exists, scaled to 128 dp, cropped to a circle and
            // cross-faded in.
            consultation.doctor.avatar?.let { url ->
                Glide
                    .with(context)
                    .load(url)
                    .override(128.dp(context))
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
        tvSpecializationAndExp?.text = consultation.doctor.specializationAndExp
        tvName?.text = consultation.doctor.name
        // Assistant and fake-doctor consultations hide the like button and both clinic rows; in
        // that branch the clinic title text is left untouched.
        if (consultation.isAssistant || consultation.doctorFake) {
            bLike?.gone()
            vgClinicContainer?.gone()
            vgClinicAddressContainer?.gone()
        } else {
            // The initial heart tint follows doctor.liked (ACCENT4 when liked, COAL2 otherwise);
            // later likeStatus updates retint it through refreshLikeStatusView.
            bLike?.setTintColor(
                if (consultation.doctor.liked)
                    bLike?.context?.let { PaletteUtils.findColor(it, ACCENT4) }
                else bLike?.context?.let { PaletteUtils.findColor(it, COAL2) }
            )
            tvClinicTitle?.text = consultation.clinicTitle
            // The address row is shown only when an address is present, so a clinic with a null
            // address keeps just its title.
            vgClinicAddressContainer?.goneIf(consultation.clinicAddress == null)
            tvClinicAddress?.text = consultation.clinicAddress
        }
        // The name is hidden only for a fake doctor; an assistant consultation still shows it.
        tvName?.goneIf(consultation.doctorFake)
        tvDateTime?.text = consultation.consultationTime
        tvPrice?.text = consultation.price
        tvPatientName?.text = consultation.medcard.name
        // The not-paid label shows only when the consultation is neither free nor paid, e.g.
        // isFree=false, isPayed=false shows it, while isFree=true hides it whatever isPayed says.
        tvNotPayed?.goneIf(consultation.isFree || consultation.isPayed)
        // Offline consultations always show the paid label, with the in-clinic text; online ones
        // show it only when paid and not free.
        if (consultation.type == CONSULTATION_TYPE_OFFLINE) tvIsPayed?.visible()
        else tvIsPayed?.goneIf(consultation.isFree || !consultation.isPayed)
        tvIsPayed?.text =
            if (consultation.type == CONSULTATION_TYPE_OFFLINE) translationInteractor.findTranslationInCache("consultation.paid.inclinic")
            else translationInteractor.findTranslationInCache("consultation.paid.title")
        // The pay button appears only for unpaid consultations that are not offline.
        bPayConsultation?.goneIf(consultation.type == CONSULTATION_TYPE_OFFLINE || consultation.isPayed)
        // This hides open chat while unpaid, but the view policy that runs later in setState sets
        // open chat again and so decides its final state, e.g. an unpaid online NEW consultation
        // ends up with it visible.
        bOpenChat?.goneIf(consultation.isPayed.not())
        // ENDED gets the chat history label; every other status gets the plain chat title.
        bShowChat?.text =
            if (consultation.status == ConsultationStatus.ENDED)
                translationInteractor.findTranslationInCache("result.consultation.history.chat")
            else
                translationInteractor.findTranslationInCache("consultation.chat.title")

        // takeUnless turns the like button into a null entry for assistant or fake-doctor
        // consultations, so it is not shown again after showLoader hid it.
        goneAndShowAnimation(listOf(
            pbLoadConsultation
        ),
            listOf(svContent, bLike.takeUnless { consultation.isAssistant || consultation.doctorFake })
        )

        // Runs after the base fields are set, because its view policy overwrites the chat button
        // visibility chosen just above.
        setState(consultation)
    }

    /**
     * Sets the type badge and status hint, toggles the repeat-order button, then applies exactly
     * one visibility policy.
     */
    private fun setState(consultation: ConsultationPresModel) {
        tvTypeText?.apply {
            text =
                if (consultation.type == CONSULTATION_TYPE_OFFLINE) translationInteractor.findTranslationInCache("consultation.type.clinic.title")
                else translationInteractor.findTranslationInCache("consultation.type.online.title")
            // Offline consultations (type 2) use ACCENT4 and all others LEAD2 for the text, the 1
            // dp stroke and the fill.
            val color =
                if (consultation.type == CONSULTATION_TYPE_OFFLINE) PaletteUtils.findColor(context, ACCENT4)
                else PaletteUtils.findColor(context, LEAD2)
            setTextColor(color)
            // The badge is a rectangle with 8 dp corners whose fill is the badge colour at alpha
            // (255 * 0.10).toInt() = 25, since 25.5 truncates to 25.
            background = GradientDrawable().apply {
                cornerRadius = 8.dp(context).toFloat()
                setStroke(
                    1.dp(context),
                    if (consultation.type == CONSULTATION_TYPE_OFFLINE) PaletteUtils.findColor(context, ACCENT4)
                    else PaletteUtils.findColor(context, LEAD2)
                )
                setColor(
                    ColorUtils.setAlphaComponent(
                        if (consultation.type == CONSULTATION_TYPE_OFFLINE) PaletteUtils.findColor(context, ACCENT4)
                        else PaletteUtils.findColor(context, LEAD2),
                        (255 * 0.10).toInt()
                    )
                )
            }
        }
        // Offline hints depend only on status; an offline status not listed falls to the online
        // "processed" key. Online hints first check payment, so an unpaid online consultation
        // always shows the need-pay text, whatever its status.
        tvConsultationFailedHint?.run {
            text =
                if (consultation.type == CONSULTATION_TYPE_OFFLINE) {
                    when (consultation.status) {
                        ConsultationStatus.NEW, ConsultationStatus.WAITING -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.plan")
                        ConsultationStatus.CONNECTED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.started")
                        ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.ended")
                        ConsultationStatus.CANCELED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.canceled")
                        ConsultationStatus.FILLED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.filled")
                        ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.completed.unsuccessfully")
                        else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                } else {
                    if (consultation.isPayed.not()) {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.need.pay")
                    } else {
                        // Paid online consultations get a text per status, including the four BMM
                        // statuses, which have no offline counterparts above.
                        when (consultation.status) {
                            ConsultationStatus.NEW -> translationInteractor.findTranslationInCache("consultation.type.online.description.plan")
                            ConsultationStatus.WAITING -> translationInteractor.findTranslationInCache("consultation.type.online.description.started")
                            ConsultationStatus.CONNECTED -> translationInteractor.findTranslationInCache("consultation.type.online.description.connected")
                            ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache("consultation.type.online.description.ended")
                            ConsultationStatus.CANCELED -> translationInteractor.findTranslationInCache("consultation.type.online.description.canceled")
                            ConsultationStatus.FILLED -> translationInteractor.findTranslationInCache("consultation.type.online.description.filled")
                            ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("consultation.type.online.description.completed.unsuccessfully")
                            ConsultationStatus.BMM_CREATE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.create")
                            ConsultationStatus.BMM_OPEN -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.open")
                            ConsultationStatus.BMM_CLOSE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.close")
                            ConsultationStatus.BMM_CANCELED -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.canceled")
                            else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                        }
                    }
                }
        }

        // The repeat-order button is shown only when canRepeatOrder is true, whatever the type or
        // duty flag.
        bCreateOrder?.goneIf(consultation.canRepeatOrder.not())

        // The duty flag is checked first, so a duty consultation of type 2 follows the duty policy
        // and never the offline one.
        if (consultation.isDuty) {
            setDutyViewPolicy(consultation)
        } else if (consultation.type == CONSULTATION_TYPE_OFFLINE) {
            setOfflineViewPolicy(consultation)
        } else {
            setOnlineViewPolicy(consultation)
        }
    }

    /**
     * Duty consultations can never be canceled from here; only the chat buttons vary by status.
     * Active and BMM statuses show open chat, FILLED and ENDED show the history chat, and any
     * other status hides both.
     */
    private fun setDutyViewPolicy(consultation: ConsultationPresModel) {
        bCancelConsultation?.gone()
        when (consultation.status) {
            ConsultationStatus.NEW, ConsultationStatus.WAITING, ConsultationStatus.CONNECTED -> {
                bOpenChat?.visible()
                bShowChat?.gone()
            }
            ConsultationStatus.FILLED, ConsultationStatus.ENDED -> {
                bOpenChat?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.BMM_OPEN, ConsultationStatus.BMM_CREATE, ConsultationStatus.BMM_CLOSE -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            else -> {
                bOpenChat?.gone()
                bShowChat?.gone()
            }
        }
    }

    /**
     * Cancel is offered only for NEW and only when canNotClosed is false. WAITING, CONNECTED and
     * BMM statuses keep open chat, FILLED and ENDED switch to the history chat, and anything else,
     * e.g. CANCELED, hides all three buttons.
     */
    private fun setOnlineViewPolicy(consultation: ConsultationPresModel) {
        when (consultation.status) {
            ConsultationStatus.NEW -> {
                bOpenChat?.visible()
                if (consultation.canNotClosed) bCancelConsultation?.gone()
                else bCancelConsultation?.visible()
                bShowChat?.gone()
            }
            ConsultationStatus.WAITING, ConsultationStatus.CONNECTED -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            ConsultationStatus.FILLED, ConsultationStatus.ENDED -> {
                bOpenChat?.gone()
                bCancelConsultation?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.BMM_OPEN, ConsultationStatus.BMM_CREATE, ConsultationStatus.BMM_CLOSE -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            else -> {
                bOpenChat?.gone()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
        }
    }

    /**
     * Both chat buttons are always hidden for offline consultations; cancel is visible for NEW,
     * WAITING and CONNECTED and hidden for every other status.
     */
    private fun setOfflineViewPolicy(consultation: ConsultationPresModel) {
        bOpenChat?.gone()
        bShowChat?.gone()
        when (consultation.status) {
            ConsultationStatus.NEW -> bCancelConsultation?.visible()
            ConsultationStatus.WAITING, ConsultationStatus.CONNECTED -> bCancelConsultation?.visible()
            ConsultationStatus.ENDED, ConsultationStatus.FILLED -> bCancelConsultation?.gone()
            else -> bCancelConsultation?.gone()
        }
    }

    /**
     * The inverse of the content transition in showConsultation: content and like button are
     * hidden and the loader shown.
     */
    private fun showLoader() {
        goneAndShowAnimation(listOf(
            svContent,
            bLike
        ),
            listOf(pbLoadConsultation)
        )
    }

    /**
     * Uses the same ACCENT4 and COAL2 colours as the initial tint set in showConsultation, so both
     * paths agree.
     */
    private fun refreshLikeStatusView(value: Boolean) {
        bLike?.setTintColor(
            if (value)
                bLike?.context?.let { PaletteUtils.findColor(it, ACCENT4) }
            else
                bLike?.context?.let { PaletteUtils.findColor(it, COAL2) }
        )
    }

    /**
     * Switches the main menu to HOME and closes screens back to MainScreen before showing the
     * cancellation reasons popup for this consultation's id, so the popup is opened only after the
     * stack has been closed back.
     */
    private fun showSelectAppointmentScreen() {
        mainScreenNavigateManager.openMenu(Menu.HOME, true)
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(CancellationReasonsPopup.newInstance(consultationId))
    }

    /**
     * The chat screen is shown under its class name as tag.
     */
    private fun showChatScreen(chatId: Long, consultationId: Long, secondOpinion: Boolean) {
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId, secondOpinion),
            tag = ChatScreen::class.java.name
        )
    }

    /**
     * When the document screen's next action fires, this screen's view model reloads the
     * consultation, so the details shown here get refreshed.
     */
    private fun showDocumentScreen(documentId: String, consultationId: Long, chatId: Long) {
        screensManager.showScreen(ConsultationDocumentScreen.newInstance(documentId, consultationId, chatId).apply {
            onNextClickedAction = {
                this@ConsultationDetailsScreen.viewModel.loadConsultation()
            }
        })
    }

    private fun showAppointmentTimeScreen(doctorId: Long, specializationId: Long, appointmentTypeId: Long) {
        screensManager.showScreen(SelectAppointmentTimeScreen.newInstance(doctorId, specializationId, appointmentTypeId))
    }

    /**
     * Opens order creation with a ConfirmCreateOrder built from its default constructor.
     */
    private fun showBankCardScreen() {
        screensManager.showScreen(CreateOrderScreen.newInstance(ConfirmCreateOrder()))
    }

    private fun showDoctorScreen(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(DoctorScreen.newInstance(DoctorScreenData(doctorId, specializationId)))
    }

    companion object {

        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"

        // Consultation type value for an in-clinic appointment
        private const val CONSULTATION_TYPE_OFFLINE = 2L

        /**
         * A new arguments bundle holding the id is created only when the instance has no arguments
         * yet; existing arguments are kept as they are.
         */
        fun newInstance(consultationId: Long) =
            ConsultationDetailsScreen().apply {
                this.arguments = this.arguments
                    ?: Bundle().apply {
                        putLong(ARG_CONSULTATION_ID, consultationId)
                    }
            }
    }

}
