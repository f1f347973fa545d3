/*
 * Drives the main sign-up screen: it binds its views once in initView, wires click and
 * pull-to-refresh listeners, then subscribes to the view model's streams. screenState switches the
 * widget list between loading, content and an error view, and screenEvent routes each event to a
 * popup, a screen, a stories activity or a browser tab. The other streams update the toolbar, the
 * medcard strip, the consultation cards, the gift button and the notification dot. A refresh hides
 * the list and toolbar, then showScreenData stops the spinner, shows the list again and fades the
 * toolbar back in.
 */
package ru.velnevan.app.ui.main.sign_up

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.change_medcard.ChangeMedcardPopup
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.consultation_evaluation.EvaluationPopup
import ru.velnevan.app.ui.consultation_info.ConsultationInfoPopup
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.gift.GiftPopup
import ru.velnevan.app.ui.main.stories.StoriesActivity
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.app.ui.notifications.NotificationsScreen
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.simptom.SymptomScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SignUpMainFragment : MvvmScreen<SignUpViewModel>(R.layout.f_main_sign_up_widgets) {

    override val viewModel by viewModel<SignUpViewModel>()
    private val dateTimeFormatter by inject<DateTimeFormatterManager>()
    /**
     * Every view reference stays null until initView fills it, and each use goes through a safe
     * call, so a missing view makes that step do nothing.
     */
    private var srlRefresh: SwipeRefreshLayout? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var tvToolbarAuth: TranslatableTextDrView? = null
    private var bNotification: DrImageView? = null
    private var vNotificationExists: View? = null
    private var rwWidget: ListWidget? = null
    private var rwCard: ListWidget? = null
    private var flCard: FrameLayout? = null
    private var bGift: DrImageView? = null
    private var vRefresh: RefreshView? = null
    private var bToolbar: FrameLayout? = null
    private var lwMedcards: ListWidget? = null
    private var vgToolbar: LinearLayout? = null

    override fun initView(view: View) {
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bGift = view.findViewById(R.id.bGift)
        bNotification = view.findViewById(R.id.bNotification)
        vNotificationExists = view.findViewById(R.id.vNotificationExists)
        rwWidget = view.findViewById(R.id.rwWidget)
        rwCard = view.findViewById(R.id.rwCard)
        flCard = view.findViewById(R.id.flCard)
        srlRefresh = view.findViewById(R.id.srlRefresh)
        vRefresh = view.findViewById(R.id.vRefresh)
        bToolbar = view.findViewById(R.id.bToolbar)
        lwMedcards = view.findViewById(R.id.lwMedcards)
        vgToolbar = view.findViewById(R.id.vgToolbar)
        tvToolbarAuth = view.findViewById(R.id.tvToolbarAuth)

        // The medcard strip is set up before any data arrives; refreshScreenMedcards fills it
        // later.
        lwMedcards?.toHorizontalMedcard()

        srlRefresh?.let {
            it.setColorSchemeColors(PaletteUtils.findColor(it.context, ColorCodes.LEAD2))
            // A pull first hides the list and toolbar, then asks for data; the spinner is cleared
            // in showScreenData when the Content state arrives.
            it.setOnRefreshListener {
                refreshContent(true)
                viewModel.loadScreenData()
            }
        }

        vNotificationExists?.let {
            // The dot is an oval filled with the ACCENT2 palette colour and a 2dp white stroke;
            // the fill is skipped when the fragment has no context.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.OVAL
            context?.let { gradientDrawable.setColor(PaletteUtils.findColor(it, ColorCodes.ACCENT2)) }

            vNotificationExists?.context?.let {
                val strokeColor = it.getColorCompat(android.R.color.white)
                gradientDrawable.setStroke(2.dp(vNotificationExists?.context), strokeColor)
            }
            it.setBackground(gradientDrawable)
        }
        bNotification?.setOnClickListener { showNotifications() }

        // A retry from the error view first swaps back to the refresh layout, then reloads.
        vRefresh?.setOnItemClickedCallback { showError(false); viewModel.loadScreenData() }

        bGift?.setOnClickListener {
            showActivateProductScreen()
        }
        bToolbar?.setOnClickListener {
            screensManager.showScreen(ChangeMedcardPopup())
        }

        // Loading puts the list into progress, Content hands the items to showScreenData, and
        // Error swaps in the retry view.
        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showScreenData(state.items)
                is ScreenState.Error -> showError(true)
            }
        }

        // Each one-off event maps to a single navigation helper below, which passes the event's
        // fields through unchanged.
        observe(this, viewModel.screenEvent) { viewEffect ->
            when (viewEffect) {
                is ScreenEvent.Stories -> openStoryContent(viewEffect.story, viewEffect.index)
                is ScreenEvent.WebView -> {
                    openWebViewScreen(
                        title = viewEffect.title,
                        link = viewEffect.link,
                        newHeaders = viewEffect.newHeaders
                    )
                }
                is ScreenEvent.Document -> {
                    showDocumentScreen(viewEffect.documentId, viewEffect.consultationId, viewEffect.chatId)
                }
                is ScreenEvent.Deeplink -> openDeeplink(viewEffect.link)
                is ScreenEvent.Chat -> showChatScreen(viewEffect.chatId, viewEffect.orderId)
                is ScreenEvent.ConsultationResult -> {
                    showConsultationResult(viewEffect.consultationId)
                }
                is ScreenEvent.InfoPopup -> showInfoPopup(viewEffect.imageUrl, viewEffect.orderId)
                is ScreenEvent.Symptom -> showSymptomScreen(viewEffect.title, viewEffect.link)
                is ScreenEvent.Review -> showEvaluationScreen(viewEffect.item)
            }
        }

        // Each remaining stream is bound straight to a method of the same purpose; the
        // refreshContent stream drives changeMedcard.
        observe(this, viewModel.refreshScreenMedcards, ::refreshScreenMedcards)
        observe(this, viewModel.refreshToolbarTitle, ::refreshToolbarTitle)
        observe(this, viewModel.changeNotificationDotVisible, ::changeNotificationDotVisible)
        observe(this, viewModel.removeWidget, ::removeWidget)
        observe(this, viewModel.consultationVisibleCards, ::consultationVisibleCards)
        observe(this, viewModel.consultationCards, ::consultationCards)
        observe(this, viewModel.removeWidgetCard, ::removeWidgetCard)
        observe(this, viewModel.visibleButtonGift, ::visibleButtonGift)
        observe(this, viewModel.visibleToolbar, ::visibleToolbar)
        observe(this, viewModel.refreshContent, ::changeMedcard)
    }

    /**
     * With true, srlRefresh is hidden and vRefresh shown; with false, the reverse. Both calls pass
     * 300 twice to goneAndShowAnimation.
     */
    private fun showError(boolean: Boolean) {
        val hideViews = if (boolean) listOf(srlRefresh) else listOf(vRefresh)
        val showViews = if (boolean) listOf(vRefresh) else listOf(srlRefresh)
        goneAndShowAnimation(hideViews, showViews, 300, 300)
    }

    /**
     * The date line joins a human-readable slot date with the start time, so a 14:30 slot ends in
     * ", 14:30"; a null doctor name becomes an empty string.
     */
    private fun showEvaluationScreen(item: ConsultationResults) {
        screensManager.showScreen(
            EvaluationPopup.newInstance(
                consultationId = item.id,
                photo = item.doctor.photo,
                specialization = item.specialization.name,
                fullName = item.doctor.fio.orEmpty(),
                date = buildString {
                    append(dateTimeFormatter.toHumanReadableFormat(item.slot.date))
                    append(", ")
                    append(item.slot.timeFrom.formatTo("HH:mm"))
                }
            )
        )
    }

    /**
     * The class name is passed as the tag, the same pattern the result, chat and symptom screens
     * use.
     */
    private fun showInfoPopup(imageUrl: String, orderId: Long) {
        screensManager.showScreen(
            screen = ConsultationInfoPopup.newInstance(
                imageUrl = imageUrl,
                orderId = orderId
            ),
            tag = ConsultationInfoPopup::class.java.name
        )
    }

    private fun showConsultationResult(consultationId: Long) {
        screensManager.showScreen(
            screen = ConsultationResultsScreen.newInstance(consultationId),
            tag = ConsultationResultsScreen::class.java.name,
        )
    }

    private fun showChatScreen(chatId: Long, consultationId: Long) {
        screensManager.showScreen(
            screen = ChatScreen.newInstance(chatId, consultationId),
            tag = ChatScreen::class.java.name
        )
    }

    /**
     * true shows the gift button, false removes it from the layout.
     */
    private fun visibleButtonGift(boolean: Boolean) {
        bGift?.goneIf(!boolean)
    }

    /**
     * The two flags are opposite, so true shows tvToolbarAuth and hides bToolbar, and false does
     * the reverse; only one of them is ever shown.
     */
    private fun visibleToolbar(boolean: Boolean) {
        bToolbar?.goneIf(boolean)
        tvToolbarAuth?.goneIf(!boolean)
    }

    private fun removeWidget(item: WidgetItem) {
        rwWidget?.remove(item)
    }

    private fun removeWidgetCard(item: WidgetItem) {
        rwCard?.remove(item)
    }

    /**
     * If a refresh was running, the spinner is stopped and refreshContent(false) brings the list
     * back. The toolbar fade runs only while vgToolbar is not visible, for example on first load
     * or after refreshContent(true) hid it.
     */
    private fun showScreenData(list: List<WidgetItem>) {
        rwWidget?.setDataHideProgress(list)
        if (srlRefresh?.isRefreshing == true) {
            srlRefresh?.isRefreshing = false
            refreshContent(false)
        }
        if (vgToolbar?.isVisible == true) return
        // Over 450 the fraction goes from 0 to 1 with deceleration. Alpha follows it, and the
        // offset is (1 - fraction) * 16dp, so at 0.5 alpha is 0.5 and the shift is 8dp.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                vgToolbar?.alpha = (it.animatedValue as Float)
                vgToolbar?.translationX = (1 - (it.animatedValue as Float)) * 16.dp(context)
            }
            // Alpha is set to 0 before the view is made visible, so it never flashes fully opaque
            // before the first frame.
            addOnStartListener {
                vgToolbar?.alpha = 0f
                vgToolbar?.visible()
            }
            interpolator = DecelerateInterpolator()
            duration = 450
        }
        animator.start()
    }

    /**
     * Also used after the document screen's next action, so the list shows progress until new
     * content arrives.
     */
    private fun handleScreenStateLoading() {
        rwWidget?.setProgressAndItems(true)
    }

    /**
     * Turning the spinner on makes the next showScreenData stop it and call refreshContent(false).
     */
    private fun changeMedcard(value: Boolean) {
        srlRefresh?.isRefreshing = true
        refreshContent(value)
    }

    // Hides the widget list and toolbar while reloading, or shows the list back
    private fun refreshContent(value: Boolean) {
        // true hides both rwWidget and vgToolbar and shows nothing; false hides nothing and shows
        // only rwWidget, leaving the toolbar to the fade in showScreenData.
        val hideViews = if (value) listOf(rwWidget, vgToolbar) else listOf()
        val showViews = if (value) listOf() else listOf(rwWidget)
        goneAndShowAnimation(hideViews, showViews, 300, 300)
    }

    private fun refreshScreenMedcards(list: List<WidgetItem>) {
        lwMedcards?.setDataHideProgress(list)
    }

    /**
     * Both title views get the same text because visibleToolbar keeps only one of them on screen.
     */
    private fun refreshToolbarTitle(title: String) {
        tvToolbarTitle?.text = title
        tvToolbarAuth?.text = title
    }

    /**
     * requireContext throws if the fragment is no longer attached when the event arrives.
     */
    private fun openStoryContent(story: List<Story>, position: Int) {
        val context = requireContext()
        startActivity(StoriesActivity.newIntent(context, story, position))
    }

    /**
     * While the dot is shown the bell is tilted to -15 degrees; hiding the dot resets it to 0.
     */
    private fun changeNotificationDotVisible(boolean: Boolean) {
        vNotificationExists?.goneIf(!boolean)
        bNotification?.rotation = if (boolean) -15f else 0f
    }

    /**
     * Without a context the link is silently dropped.
     */
    private fun openDeeplink(link: String) {
        context?.let { IntentUtils.openChromeTabsWith(it, link) }
    }

    /**
     * The analytics event is sent before the notifications screen opens.
     */
    private fun showNotifications() {
        AnalyticalService.trackEvent(MetricType.NOTIFICATIONS.value)
        screensManager.showScreen(NotificationsScreen())
    }

    private fun showActivateProductScreen() {
        screensManager.showScreen(GiftPopup())
    }

    /**
     * The card container's visibility is driven separately from its contents, which
     * consultationCards sets.
     */
    private fun consultationVisibleCards(visible: Boolean) {
        flCard?.goneIf(!visible)
    }

    private fun consultationCards(item: List<WidgetItem>) {
        rwCard?.setDataHideProgress(item)
    }

    /**
     * newHeaders defaults to null and is forwarded as is.
     */
    private fun openWebViewScreen(
        title: String,
        link: String,
        newHeaders: HashMap<String, String>? = null
    ) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link, newHeaders))
    }

    private fun showSymptomScreen(title: String, link: String) {
        screensManager.showScreen(
            screen = SymptomScreen.newInstance(title, link),
            tag = SymptomScreen::class.java.name
        )
    }

    private fun showDocumentScreen(documentId: String, consultationId: Long, chatId: Long) {
        val document = ConsultationDocumentScreen.newInstance(documentId, consultationId, chatId)
        // The callback is set before the screen is shown; it puts the list into loading and
        // reloads the screen data.
        document.onNextClickedAction = {
            handleScreenStateLoading()
            viewModel.loadScreenData()
        }
        screensManager.showScreen(document)
    }
}
