/*
 * A chat screen that finds its views, sends user actions (send, attach, typing, closing the reply
 * preview, retry) to ChatAssistantViewModel, and draws whatever the view model's observed streams
 * emit. initView must run first: it fills the nullable view fields, sets the listeners and
 * subscribes. Screen state switches between the message list, the error view and the input
 * controls. One-off events and attach-menu choices open other screens through screensManager. The
 * attach menu is rebuilt on each open from cached translations and palette colors, and the code of
 * the chosen item is sent back to the view model.
 */
package ru.velnevan.app.ui.main.chat_assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.app.ui.review_assistant.ReviewAssistantPopup
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.visible
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.chat.TextInputChatDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ChatMainFragment : MvvmScreen<ChatAssistantViewModel>(R.layout.f_chat) {
    override val viewModel: ChatAssistantViewModel by viewModel()

    /**
     * View references stay null until initView runs. Every use goes through ?., so a call made
     * before initView does nothing instead of crashing.
     */
    private var rvChatHistory: ListWidget? = null
    private var vgInputControlsWrapper: TextInputChatDrView? = null
    private var vRefresh: RefreshView? = null
    private var vgControlsContainer: LinearLayout? = null
    private var vgAnswer: LinearLayout? = null
    private var tvAnswerName: TranslatableTextDrView? = null
    private var tvAnswerText: TranslatableTextDrView? = null
    private var ivCloseAnswer: ImageView? = null
    private val palettesInteractor: MobilePalettesInteractor by inject()
    private val translationInteractor: TranslationInteractor by inject()

    override fun initView(view: View) {
        rvChatHistory = view.findViewById(R.id.rvChatHistory)
        vgInputControlsWrapper = view.findViewById(R.id.vgInputControlsWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)
        vgControlsContainer = view.findViewById(R.id.vgControlsContainer)
        vgAnswer = view.findViewById(R.id.vgAnswer)
        tvAnswerName = view.findViewById(R.id.tvAnswerName)
        tvAnswerText = view.findViewById(R.id.tvAnswerText)
        ivCloseAnswer = view.findViewById(R.id.ivCloseAnswer)

        // The list is switched to chat mode before any data arrives through refreshChatMessages.
        rvChatHistory?.toChat()

        // On retry the error view is swapped back to the list first, and then the chat data is
        // requested again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadedChatData()
        }

        vgInputControlsWrapper?.also { inputs ->
            inputs.setOnSendClicked {
                // Text that is empty or only whitespace (for example "   ") is not sent, and the
                // field keeps it. The input is cleared only after a successful hand-off to the
                // view model.
                if (it.isNotEmpty() && it.isNotBlank()) {
                    viewModel.sendMessage(it)
                    inputs.clearInput()
                }
            }
            // The keyboard is hidden first, and the popup opens in the callback, so the menu is
            // not shown while the keyboard is still up.
            inputs.setOnAttachClicked { hideSoftwareKeyboard { showAttachFileMenu() } }
            // Every text change is forwarded, not only completed messages.
            inputs.setOnTextChanged {
                viewModel.onUserTyping(it)
            }
        }

        // The close button does not hide the panel itself. It asks the view model to clear the
        // reply, and the panel's visibility comes from the observed streams below.
        ivCloseAnswer?.setOnClickListener { viewModel.answerClear() }

        observe(viewModel.screenState) {
            // Loading moves the input controls into the first list of showChatMessages, Content
            // replaces the list items, and Error moves the list into the first list of showError.
            when (it) {
                is ScreenState.Loading -> showChatMessages(false)
                is ScreenState.Content -> refreshChatMessages(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            // SelectBankCard and PaymentService both open the same order screen with their
            // orderId.
            when (it) {
                is ScreenEvent.TextInput -> showChatMessages(true)
                is ScreenEvent.WatchImage -> showImageScreen(it.imageUrl)
                is ScreenEvent.SelectBankCard -> showBankCard(it.orderId)
                is ScreenEvent.Files -> showMyFiles(it.chatId)
                is ScreenEvent.PaymentService -> showBankCard(it.orderId)
                is ScreenEvent.ReviewService -> showReviewPopup(it.orderId, it.doctorId)
            }
        }

        observe(viewModel.showChatMessages) { showChatMessages(it) }
        observe(viewModel.setAnswerInvisibility) { setAnswerInvisibility(it) }
        observe(viewModel.showAnswerMessage) { showAnswerMessage(it) }
        observe(viewModel.copyMessage) { copyMessage(it) }

    }

    /**
     * The safe cast gives null when there is no activity or no ClipboardManager. In that case the
     * copy is skipped without any error, and the clip is stored under the "Answer" label.
     */
    private fun copyMessage(text: String) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("Answer", text)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * A null answer still shows the panel, with both texts set to null.
     */
    private fun showAnswerMessage(answer: AnswerMessage?) {
        tvAnswerName?.text = answer?.nameUser
        tvAnswerText?.text = answer?.text
        vgAnswer?.visible()
    }

    /**
     * true hides the reply panel with goneIf, and false leaves the visibility up to goneIf.
     */
    private fun setAnswerInvisibility(isInvisible: Boolean) {
        vgAnswer?.goneIf(isInvisible)
    }

    /**
     * The two views swap places in the argument lists. With isError=true, rvChatHistory goes in
     * the first list and vRefresh in the second, and false reverses this. Both timing arguments
     * are 300 ms.
     */
    private fun showError(isError: Boolean) {
        goneAndShowAnimation(
            listOf(if (isError) rvChatHistory else vRefresh),
            listOf(if (isError) vRefresh else rvChatHistory),
            300L, 300L
        )
    }

    private fun showReviewPopup(orderId: Long, doctorId: String) {
        screensManager.showScreen(ReviewAssistantPopup.newInstance(orderId, doctorId))
    }

    private fun refreshChatMessages(widgetItems: List<WidgetItem>) {
        rvChatHistory?.setDataHideProgressForChat(widgetItems)
    }

    /**
     * true puts vgControlsContainer in the second list with an empty first list. false puts it in
     * the first list with an empty second list.
     */
    private fun showChatMessages(value: Boolean) {
        goneAndShowAnimation(
            if (value) emptyList() else listOf(vgControlsContainer),
            if (value) listOf(vgControlsContainer) else emptyList()
        )
    }

    private fun showAttachFileMenu() {
        screensManager.showScreen(createAttachMenu())
    }

    /**
     * The menu has two groups: four source options, ending with the one marked isLast, and a
     * separate cancel button with a different palette color. Titles and colors are looked up each
     * time the menu is built.
     */
    private fun createAttachMenu(): ItemsPopup {
        val popupMenu = ItemsPopup()
        popupMenu.setItems(listOf(
            DialogItemsGroup(
                listOf(
                    DialogItemPresModel(
                        code = ATTACH_MENU_ITEM_MY_FILES,
                        title = translationInteractor.findTranslationInCache("photo.from.local.files"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                    ),
                    DialogItemPresModel(
                        code = ATTACH_MENU_ITEM_CAMERA,
                        title = translationInteractor.findTranslationInCache("photo.from.camera"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                    ),
                    DialogItemPresModel(
                        code = ATTACH_MENU_ITEM_GALLERY,
                        title = translationInteractor.findTranslationInCache("photo.from.galery"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                    ),
                    DialogItemPresModel(
                        code = ATTACH_MENU_ITEM_FILE,
                        title = translationInteractor.findTranslationInCache("photo.from.file"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                        isLast = true
                    ),
                )
            ),
            DialogItemsGroup(
                listOf(
                    DialogItemPresModel(
                        code = ATTACH_MENU_ITEM_CANCEL,
                        title = translationInteractor.findTranslationInCache("photo.back.button"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                        isLast = true,
                        isButton = true
                    )
                )
            )
        ))
        // Selection is matched by the code string. Cancel and any unknown code fall into else and
        // do nothing here.
        popupMenu.onItemSelected = { item ->
            when (item.code) {
                ATTACH_MENU_ITEM_CAMERA -> viewModel.setItemCamera()
                ATTACH_MENU_ITEM_MY_FILES -> viewModel.showFiles()
                ATTACH_MENU_ITEM_GALLERY -> viewModel.setItemGallery()
                ATTACH_MENU_ITEM_FILE -> viewModel.setItemFile()
                else -> Unit
            }
        }
        return popupMenu
    }

    private fun showImageScreen(imageUrl: String) {
        // The viewer gets a one-element array and starts at index 0, which is that single image.
        screensManager.showScreen(ImagePageScreen.newInstance(0, arrayOf(imageUrl)))
    }

    /**
     * A null orderId is passed into ConfirmCreateOrder unchanged.
     */
    private fun showBankCard(orderId: String?) {
        screensManager.showScreen(
            CreateOrderScreen.newInstance(
                ConfirmCreateOrder(orderId = orderId)
            )
        )
    }

    private fun showMyFiles(chatId: Long){
        screensManager.showScreen(PickMyFilesScreen.newInstance(chatId))
    }

    /**
     * These codes are only compared with each other in onItemSelected. Matching depends on the
     * constant values, so each value must stay distinct.
     */
    companion object {
        private const val ATTACH_MENU_ITEM_FILE = "ATTACH_MENU_ITEM_FILE"
        private const val ATTACH_MENU_ITEM_CAMERA = "ATTACH_MENU_ITEM_CAMERA"
        private const val ATTACH_MENU_ITEM_GALLERY = "ATTACH_MENU_ITEM_GALLERY"
        private const val ATTACH_MENU_ITEM_MY_FILES = "ATTACH_MENU_MY_FILES"
        private const val ATTACH_MENU_ITEM_CANCEL = "ATTACH_MENU_ITEM_CANCEL"
    }
}
