/*
 * A chat conversation screen that reads a chat id, a consultation id and a second-opinion flag
 * from its arguments and hands them to ChatViewModel through Koin. It binds its views in initView.
 * User actions go to the view model: sending, attaching, typing, retrying and dismissing a reply.
 * The view model's streams, observed in the same method, then drive all rendering and navigation.
 * initView has to run before any emission matters, because every view field stays null until it is
 * bound and each setter reaches views through safe calls. The attach menu is rebuilt on every tap;
 * its choices either call the view model or open PickMyFilesScreen.
 */
package ru.velnevan.app.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.cancellation_reasons.CancellationReasonsPopup
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.chat.TextInputChatDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatStatus
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

/**
 * Renders chat state pushed by the view model and forwards user input back to it; the layout is
 * R.layout.s_chat.
 */
class ChatScreen : MvvmScreen<ChatViewModel>(R.layout.s_chat) {

    /**
     * Argument keys and attach-menu item codes. The codes are matched in onItemSelected, so each
     * code must stay unique within the menu.
     */
    companion object {
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
        private const val ATTACH_MENU_ITEM_CANCEL = "ATTACH_MENU_ITEM_CANCEL"
        private const val ATTACH_MENU_ITEM_CAMERA = "ATTACH_MENU_ITEM_CAMERA"
        private const val ATTACH_MENU_ITEM_GALLERY = "ATTACH_MENU_ITEM_GALLERY"
        private const val ATTACH_MENU_ITEM_FILE = "ATTACH_MENU_ITEM_FILE"
        private const val ATTACH_MENU_ITEM_MY_FILES = "ATTACH_MENU_MY_FILES"
        private const val ARG_SECOND_OPINION = "ARG_SECOND_OPINION"

        /**
         * The bundle is built only when the new instance has no arguments yet. A null
         * secondOpinion leaves its key out entirely, so the screen later reads it as false. For
         * example, newInstance(5, 7) stores chat 5 and consultation 7 and no flag.
         */
        fun newInstance(chatId: Long, consultationId: Long, secondOpinion: Boolean? = null): ChatScreen {
            return ChatScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_CONSULTATION_ID, consultationId)
                    putLong(ARG_CHAT_ID, chatId)
                    secondOpinion?.let { putBoolean(ARG_SECOND_OPINION, it) }
                }
            }
        }
    }

    private val themeRepository by inject<MobilePalettesInteractor>()
    private val translationsRepository by inject<TranslationInteractor>()
    private val mainScreenContentService by inject<MainScreenNavigateManager>()
    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when the screen has no
     * arguments at all.
     */
    private val consultationId by lazy { arguments?.getLong(ARG_CONSULTATION_ID) }
    private val chatId by lazy { arguments?.getLong(ARG_CHAT_ID) }
    /**
     * Falls back to false both when the key is absent and when there are no arguments.
     */
    private val secondOpinion by lazy { arguments?.getBoolean(ARG_SECOND_OPINION, false) ?: false }

    /**
     * The parameters are passed positionally, so the view model's Koin definition must expect
     * chatId, consultationId and secondOpinion in this order; the two ids may be null.
     */
    override val viewModel: ChatViewModel by viewModel {
        parametersOf(chatId, consultationId, secondOpinion)
    }

    /**
     * The empty override means menu-visibility calls do nothing, including those from the
     * setMenuVisibility stream observed below.
     */
    override fun setMenuVisibility(visible: Boolean) {}

    /**
     * The view references stay null until initView assigns them, and every later access goes
     * through a safe call.
     */
    private var bBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvOpponentStatus: TextView? = null
    private var bMore: ImageView? = null
    private var rvChatHistory: ListWidget? = null
    private var vgInputControlsContainer: ViewGroup? = null
    private var vgInputControlsWrapper: TextInputChatDrView? = null
    private var vWriting: View? = null
    private var pbLoadControls: LoaderDrView? = null
    private var tvEndingMark: TextView? = null

    private var bInfo: ImageView? = null
    private var vInfo: ViewGroup? = null
    private var lvInfo: LinearLayout? = null
    private var tvTitleInfo: TranslatableTextDrView? = null
    private var ivClose: DrImageView? = null
    private var ivCheck: DrImageView? = null
    private var vContentInfoChoice: LinearLayout? = null
    private var lwChoiceCommunications: ListWidget? = null

    private var vRefresh: RefreshView? = null

    private var vgAnswer: LinearLayout? = null
    private var tvAnswerName: TranslatableTextDrView? = null
    private var tvAnswerText: TranslatableTextDrView? = null
    private var ivCloseAnswer: ImageView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bMore = view.findViewById(R.id.bMore)
        rvChatHistory = view.findViewById(R.id.rvChatHistory)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgInputControlsContainer = view.findViewById(R.id.vgInputControlsContainer)
        vWriting = view.findViewById(R.id.vWriting)
        tvOpponentStatus = view.findViewById(R.id.tvOpponentStatus)
        vgInputControlsWrapper = view.findViewById(R.id.vgInputControlsWrapper)
        pbLoadControls = view.findViewById(R.id.pbLoadControls)
        tvEndingMark = view.findViewById(R.id.tvEndingMark)

        bInfo = view.findViewById(R.id.bInfo)
        vInfo = view.findViewById(R.id.vInfo)
        lvInfo = view.findViewById(R.id.lvInfo)
        tvTitleInfo = view.findViewById(R.id.tvTitleInfo)
        ivClose = view.findViewById(R.id.ivClose)
        ivCheck = view.findViewById(R.id.ivCheck)
        vContentInfoChoice = view.findViewById(R.id.vContentInfoChoice)
        lwChoiceCommunications = view.findViewById(R.id.lwChoiceCommunications)
        vRefresh = view.findViewById(R.id.vRefresh)

        vgAnswer = view.findViewById(R.id.vgAnswer)
        tvAnswerName = view.findViewById(R.id.tvAnswerName)
        tvAnswerText = view.findViewById(R.id.tvAnswerText)
        ivCloseAnswer = view.findViewById(R.id.ivCloseAnswer)

        // The close icon only hides the info block; the view model is not told.
        ivClose?.setOnClickListener {
            lvInfo?.gone()
        }

        // Logs the exit event before leaving, then closes back to this screen type, passing true
        // to closeUntil.
        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CHAT.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            screensManager.closeUntil(ChatScreen::class.java, true)
        }

        lwChoiceCommunications?.toHorizontalCard(8, false)
        lwChoiceCommunications?.toGrid(3)
        rvChatHistory?.toChat()
        vgInputControlsWrapper?.apply {
            // Whatever was typed is passed to the view model, and the input is cleared afterwards.
            setOnSendClicked { text ->
                if (text.isNotEmpty() && text.isNotBlank()) {
                    viewModel.sendMessage(text)
                } else {
                    viewModel.sendMessage(text)
                }
                clearInput()
            }
            setOnAttachClicked {
                // The attach menu is opened from the keyboard-hidden callback, so the popup
                // appears only after the keyboard has been dismissed.
                this@ChatScreen.hideSoftwareKeyboard {
                    showAttachFileMenu()
                }
            }
            // Every text change is reported so the view model can publish the user's typing state.
            setOnTextChanged {
                viewModel.onUserTyping(it)
            }
        }

        // Retry first swaps the refresh view back out for the history list, then asks the view
        // model to load the chat again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.initChat()
        }

        ivCloseAnswer?.setOnClickListener {
            viewModel.answerClear()
        }

        // Loading, content and error states map to the list's progress, the message list and the
        // error view respectively.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshChatMessages(state.items)
                is ScreenState.Error -> showError(true)
            }
        }
        // One-off events that navigate away from or on top of this screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.WatchImage -> showWatchImageScreen(event.imageUrl)
                is ScreenEvent.CloseScreen -> closeScreen()
                is ScreenEvent.ConsultationCancel -> showSelectAppointmentScreen()
                is ScreenEvent.PaymentService -> showBankCard(event.orderId)
            }
        }
        // The remaining streams are bound to the setters below by method reference, so each
        // setter's parameter type must match its stream's value type.
        observe(viewModel.refreshToolbarTitle, ::refreshToolbarTitle)
        observe(viewModel.refreshOpponentStatusView, ::refreshOpponentStatusView)
        observe(viewModel.setLoadInputsLoaderVisibility, ::setLoadInputsLoaderVisibility)
        observe(viewModel.setMenuVisibility, ::setMenuVisibility)
        observe(viewModel.setEndingMark, ::setEndingMark)
        observe(viewModel.setInputControlsVisibility, ::setInputControlsVisibility)

        observe(viewModel.showInputControls, ::showInputControls)

        // The communication-choice list gets a full data set from one stream and in-place updates
        // from another.
        observe(viewModel.choiceCommunications, ::choiceCommunications)
        observe(viewModel.changeCommunications, ::changeCommunications)
        observe(viewModel.changeTitleInfo, ::changeTitleInfo)
        observe(viewModel.showChoiceCommunicationsInfo, ::showChoiceCommunicationsInfo)

        observe(viewModel.setAnswerInvisibility, ::setAnswerInvisibility)
        observe(viewModel.showAnswerMessage, ::showAnswerMessage)
        observe(viewModel.copyMessage, ::copyMessage)

        // The info button logs its own analytics event before opening the overlay.
        bInfo?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CHAT.value,
                MetricType.KEY_CHAT_DUTY_BUTTON_INFO.value,
                "-"
            )
            setVisibleInfo(true)
        }

        // Tapping the overlay itself closes it again.
        vInfo?.setOnClickListener {
            setVisibleInfo(false)
        }

        // The enter event is logged each time initView runs.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CHAT.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    /**
     * The clipboard is looked up through the activity. When the screen is detached or the service
     * is not a ClipboardManager, the safe cast yields null and nothing is copied. The clip is
     * labelled "Answer".
     */
    private fun copyMessage(text: String) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("Answer", text)
        clipboard?.setPrimaryClip(clip);
    }

    /**
     * Shows the reply panel even for a null message; the name and text are then set to null.
     */
    fun showAnswerMessage(message: AnswerMessage?) {
        tvAnswerName?.text = message?.nameUser
        tvAnswerText?.text = message?.text
        vgAnswer?.visible()
    }

    /**
     * The flag goes straight to goneIf, so true is the value that hides the reply panel.
     */
    fun setAnswerInvisibility(visibility: Boolean) {
        vgAnswer?.goneIf(visibility)
    }

    /**
     * With true, the history list is hidden and the refresh view shown; with false, the reverse.
     * Each side animates over 300 ms.
     */
    private fun showError(visibility: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (visibility) rvChatHistory else vRefresh),
            showViews = listOf(if (visibility) vRefresh else rvChatHistory),
            goneDuration = 300,
            showDuration = 300
        )
    }

    /**
     * The pair's first value is the title text and its second is the state flag. When the flag is
     * true, the check icon is shown, the close icon hidden and the info block shown; when false,
     * the close icon is shown and the check icon and block are hidden.
     */
    fun changeTitleInfo(item: Pair<String, Boolean>) {
        ivClose?.goneIf(item.second)
        ivCheck?.goneIf(!item.second)
        tvTitleInfo?.setText(item.first)
        lvInfo?.goneIf(!item.second)
    }

    fun showChoiceCommunicationsInfo(visibility: Boolean) {
        vContentInfoChoice?.goneIf(!visibility)
    }

    /**
     * Replaces the whole communication list and clears its progress, while changeCommunications
     * below only updates the existing items.
     */
    fun choiceCommunications(list: List<WidgetItem>) {
        lwChoiceCommunications?.setDataHideProgress(list)
    }

    fun changeCommunications(list: List<WidgetItem>) {
        lwChoiceCommunications?.updateItems(list)
    }

    private fun setVisibleInfo(visibility: Boolean) {
        vInfo?.goneIf(!visibility)
    }

    fun refreshToolbarTitle(title: String) {
        tvTitle?.text = title
    }

    /**
     * Uses the chat-specific list setter that also removes the loading progress shown in the
     * Loading state.
     */
    private fun refreshChatMessages(list: List<WidgetItem>) {
        rvChatHistory?.setDataHideProgressForChat(list)
    }

    private fun handleScreenStateLoading() {
        rvChatHistory?.setProgressAndItems(true)
    }

    /**
     * Exactly one of the two lists is non-empty, so the container is only shown or only hidden,
     * using goneAndShowAnimation's default durations.
     */
    fun showInputControls(isShow: Boolean) {
        goneAndShowAnimation(
            goneViews = if (isShow) listOf() else listOf(vgInputControlsContainer),
            showViews = if (isShow) listOf(vgInputControlsContainer) else listOf()
        )
    }

    /**
     * While the opponent is writing, the indicator is visible and the status uses the LEAD2
     * palette colour regardless of model.color. Otherwise model.color is used, with COLOR2 as the
     * fallback when it is null. For example, status text "online" becomes "Online".
     */
    fun refreshOpponentStatusView(model: ChatStatus) {
        vWriting?.goneIf(!model.writing)
        tvOpponentStatus?.let { tvTextView ->
            // Status text is shown with a capitalised first letter
            val formatted = model.text?.replaceFirstChar { it.uppercase(Locale.ROOT) }
            tvTextView.text = formatted
            if (model.writing) {
                tvTextView.setTextColor(PaletteUtils.findColor(tvTextView.context, ColorCodes.LEAD2))
            } else {
                val color = model.color
                if (color != null) {
                    tvTextView.setTextColor(color)
                } else {
                    tvTextView.setTextColor(PaletteUtils.findColor(tvTextView.context, ColorCodes.COLOR2))
                }
            }
        }
    }

    /**
     * Swaps the input wrapper and its loader in either direction, over 150 ms each, so only one of
     * them is shown at a time.
     */
    fun setLoadInputsLoaderVisibility(visibility: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (visibility) vgInputControlsWrapper else pbLoadControls),
            showViews = listOf(if (visibility) pbLoadControls else vgInputControlsWrapper),
            goneDuration = 150,
            showDuration = 150
        )
    }

    /**
     * An empty string hides the ending mark; any other text shows it.
     */
    fun setEndingMark(text: String) {
        tvEndingMark?.goneIf(text.isEmpty())
        tvEndingMark?.text = text
    }

    fun setInputControlsVisibility(visibility: Boolean) {
        vgInputControlsWrapper?.goneIf(!visibility)
    }

    /**
     * Opens the image viewer with a one-element array, so the starting index is always 0.
     */
    private fun showWatchImageScreen(url: String) {
        screensManager.showScreen(ImagePageScreen.newInstance(0, arrayOf(url)))
    }

    private fun showAttachFileMenu() {
        val dialogPopupScreen = createAttachMenu()
        screensManager.showScreen(dialogPopupScreen)
    }

    /**
     * Switches the main screen to the home tab and closes back to MainScreen before showing the
     * cancellation-reasons popup, so the popup sits on top of the main screen. Without a
     * consultation id, no popup is shown.
     */
    private fun showSelectAppointmentScreen() {
        mainScreenContentService.openMenu(Menu.HOME, force = true)
        screensManager.closeUntil(MainScreen::class.java)
        consultationId?.let {
            screensManager.showScreen(CancellationReasonsPopup.newInstance(it))
        }
    }

    /**
     * Builds two groups: four attach sources, the last flagged isLast, and a separate cancel
     * button. Titles come from the cached translations and text colours from the palette
     * interactor at the moment the menu is built.
     */
    private fun createAttachMenu(): ItemsPopup = ItemsPopup().apply {
        setItems(
            listOf(
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_MY_FILES,
                            title = translationsRepository.findTranslationInCache("photo.from.local.files"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6)
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_CAMERA,
                            title = translationsRepository.findTranslationInCache("photo.from.camera"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6)
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_GALLERY,
                            title = translationsRepository.findTranslationInCache("photo.from.galery"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6)
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_FILE,
                            title = translationsRepository.findTranslationInCache("photo.from.file"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6),
                            isLast = true
                        )
                    )
                ), DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_CANCEL,
                            title = translationsRepository.findTranslationInCache("photo.back.button"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR5),
                            isLast = true,
                            isButton = true
                        )
                    )
                )
            )
        )

        // The cancel code matches no branch here, so choosing it calls nothing on this screen. "My
        // files" opens the file picker for this chat directly and is skipped when chatId is null;
        // the other sources are delegated to the view model.
        onItemSelected = { item ->
            when (item.code) {
                ATTACH_MENU_ITEM_CAMERA -> viewModel.setItemCamera()
                ATTACH_MENU_ITEM_MY_FILES -> chatId?.let { showMyFiles(chatId = it) }
                ATTACH_MENU_ITEM_GALLERY -> viewModel.setItemGallery()
                ATTACH_MENU_ITEM_FILE -> viewModel.setItemFile()
            }
        }
    }

    /**
     * Closes every screen above MainScreen, including this one.
     */
    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }

    /**
     * Opens order creation for the given order id, with all other ConfirmCreateOrder fields left
     * at their defaults.
     */
    private fun showBankCard(orderId: String) {
        screensManager.showScreen(CreateOrderScreen.newInstance(ConfirmCreateOrder(orderId = orderId)))
    }

    private fun showMyFiles(chatId: Long) {
        screensManager.showScreen(PickMyFilesScreen.newInstance(chatId))
    }
}
