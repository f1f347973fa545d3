/*
 * Shows a started consultation for one order in a bottom sheet: the doctor's avatar, name and
 * consultation time, plus a consent toggle and a confirm button. initView binds the views and
 * subscribes to four view-model streams. Screen state switches between the loader and the content.
 * Screen events open document details or the chat. Two boolean streams drive the confirm button's
 * enabled state and the consent icon. The order id stored by newInstance is read lazily and passed
 * to the view model when it is created.
 */
package ru.velnevan.app.ui.consultation_started

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView

class ConsultationStartedPopup : MvvmBottomSheetFragment<ConsultationStartedViewModel>() {

    override val contentLayoutId: Int = R.layout.p_consultation_started
    //<editor-fold //=================================================UI==================================================
    private var pbLoader: LoaderDrView? = null

    private var vgOrderInfoContainer: ViewGroup? = null

    private var lvDoctor: LinearLayout? = null

    private var bConfirm: TextView? = null

    private var tvConfirm: TextView? = null

    private var vgAvatarWrapper: ViewGroup? = null

    private var ivAvatarPlaceholder: ImageView? = null

    private var ivAvatar: ImageView? = null

    private var tvName: TextView? = null

    private var bAccept: ImageView? = null

    private var tvAppointmentDuration: TextView? = null

    private var lvConfirm: LinearLayout? = null
    //</editor-fold>

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bConfirm = view.findViewById(R.id.bConfirm)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        lvDoctor = view.findViewById(R.id.lvDoctor)
        vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        bAccept = view.findViewById(R.id.bAccept)
        tvName = view.findViewById(R.id.tvName)
        tvAppointmentDuration = view.findViewById(R.id.tvAppointmentDuration)
        lvConfirm = view.findViewById(R.id.lvConfirm)
        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        pbLoader = view.findViewById(R.id.pbLoader)

        // The confirm button opens the chat and the confirm text opens the agreements; whether the
        // button can be pressed is set separately by showAcceptConfirm.
        bConfirm?.setOnClickListener { viewModel.openChat() }
        tvConfirm?.setOnClickListener { viewModel.showAgreements() }
        lvDoctor?.isClickable = false

        // Loading fades the content out for the loader; Content renders the item, and
        // showConsultation then fades the loader back out.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                    setLoaderVisibility(true)
                }
                is ScreenState.Content -> {
                    showConsultation(state.item)
                }
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.DocumentDetails ->
                    showDocumentDetailsScreen(event.id, event.title)
                is ScreenEvent.Chat ->
                    showChatScreen(event.chatId, event.consultationId)
            }
        }
        // These streams are independent of screen state, so they may update the button and icon
        // before any content has been shown.
        observe(viewModel.showAcceptConfirm, ::showAcceptConfirm)
        observe(viewModel.toggleAcceptAgreements, ::toggleAcceptAgreements)
    }

    override fun applyTheme() {
        bConfirm?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // A new oval drawable is built on each call; if the fragment has no context, no color is
        // set on it.
        vgAvatarWrapper?.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            context?.let { setColor(PaletteUtils.findColor(it, ColorCodes.LEAD1)) }
        }
        // Without a context, setTintColor receives null.
        ivAvatarPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
    }

    private fun showConsultation(model: ConsultationPresModel) {
        // The two calls get opposite flags: with userIdsAccepted true, scrolling is unlocked and
        // closing is locked; with false, the reverse.
        lockScroll(!model.userIdsAccepted)
        lockScreenClose(model.userIdsAccepted)

        ivAvatar?.apply {
            // The old image is cleared first so a previous doctor's avatar does not remain when
            // the new model has no avatar.
            setImageDrawable(null)
            model.doctor.avatar?.let {
                // The image is requested at 48 dp and cropped to a circle.
                Glide.with(context)
                    .load(it)
                    .override(48.dp(context))
                    .circleCrop()
                    .into(this)
            }
        }
        // This listener only ever sends true, so the icon returns to the empty oval only if the
        // view model itself emits false.
        bAccept?.setOnClickListener { viewModel.changeConsent(true) }
        tvName?.text = model.doctor.specializationAndName
        tvAppointmentDuration?.text = model.consultationTime
        // The consent row is hidden once the user has accepted.
        lvConfirm?.goneIf(model.userIdsAccepted)
        setLoaderVisibility(false)
    }

    private fun showAcceptConfirm(value: Boolean) {
        bConfirm?.isEnabled = value
    }

    private fun toggleAcceptAgreements(value: Boolean) {
        if (value) {
            bAccept?.setImageResource(ru.velnevan.base.R.drawable.ic_success_3c3c3c)
        } else {
            bAccept?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
        }
    }

    /**
     * With visible true, the order info is hidden and the loader shown; with false, the reverse.
     * Each phase lasts 150 ms. Peek height is refreshed afterwards because the sheet's content
     * height has changed.
     */
    private fun setLoaderVisibility(visible: Boolean, animationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
                listOf(if (visible) vgOrderInfoContainer else pbLoader),
                listOf(if (visible) pbLoader else vgOrderInfoContainer),
                150L,
                150L) {
            refreshPeekHeight()
            animationComplete()
        }
    }

    private fun showDocumentDetailsScreen(documentId: String, documentTitle: String) {
        screensManager.showScreen(DocumentDetailsScreen.newInstance(documentId, documentTitle))
    }

    private fun showChatScreen(chatId: Long, consultationId: Long) {
        // The stack is reduced to this popup's class through closeUntil before the chat is shown.
        // The chat is tagged with its class name.
        screensManager.closeUntil(ConsultationStartedPopup::class.java, true)
        screensManager.showScreen(ChatScreen.newInstance(chatId, consultationId), tag = ChatScreen::class.java.name)
    }

    //<editor-fold desc="Params and Factory">
    override val viewModel by viewModel<ConsultationStartedViewModel> { parametersOf(orderId) }

    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private val orderId: Long? by lazy {
        arguments?.getLong(ARG_ORDER_ID)
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        /**
         * A freshly constructed fragment has no arguments, so a new Bundle holding the order id is
         * always attached here.
         */
        fun newInstance(orderId: Long) =
                ConsultationStartedPopup()
                        .apply { arguments = arguments ?: Bundle().apply { putLong(ARG_ORDER_ID, orderId) } }
    }
    //</editor-fold>
}
