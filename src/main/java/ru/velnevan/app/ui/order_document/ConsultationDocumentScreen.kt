/*
 * Shows a consultation document as HTML text and lets the user download it, accept it, or retry
 * after a load error. documentId and consultationId reach the view model through Koin, while
 * chatId is used only to open the chat. initView forwards clicks to the view model and observes
 * four streams. Screen state switches between loader, content and error, a Chat event opens the
 * chat, and two loading flags animate the download and accept loaders.
 */
package ru.velnevan.app.ui.order_document

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class ConsultationDocumentScreen :
    MvvmScreen<ConsultationDocumentViewModel>(R.layout.s_consultation_document) {

    private var vgContent: ViewGroup? = null
    private var pbFullScreenLoader: LoaderDrView? = null
    private var pbAcceptLoader: LoaderDrView? = null
    private var bBack: ImageView? = null
    private var bDownload: ImageView? = null
    private var tvDescription: TextView? = null
    private var vRefresh: RefreshView? = null
    private var bAccept: TranslatableTextDrView? = null
    private var isDownloadLoaderShown = false

    private val documentId: String by lazy { (arguments?.getString(ARG_DOCUMENT_ID) ?: "") }
    /**
     * getLong yields 0 for a missing key, and the elvis covers absent arguments.
     */
    private val consultationId: Long by lazy { arguments?.getLong(ARG_CONSULTATION_ID) ?: 0 }
    private val chatId: Long by lazy { arguments?.getLong(ARG_CHAT_ID) ?: 0 }

    override val viewModel: ConsultationDocumentViewModel by viewModel { parametersOf(documentId, consultationId) }

    /**
     * Called with Unit just before the chat opens, while this screen is still shown. It does
     * nothing by default.
     */
    var onNextClickedAction: (Unit) -> Unit = {}

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bDownload = view.findViewById(R.id.bDownload)
        tvDescription = view.findViewById(R.id.tvDescription)
        bAccept = view.findViewById(R.id.bAccept)
        vgContent = view.findViewById(R.id.vgContent)
        pbFullScreenLoader = view.findViewById(R.id.pbFullScreenLoader)
        pbAcceptLoader = view.findViewById(R.id.pbAcceptLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bDownload?.setOnClickListener { viewModel.downloadDocument() }
        tvDescription?.movementMethod = ScrollingMovementMethod()
        bAccept?.setOnClickListener { viewModel.acceptDocument() }

        // Restores the loader and the download button and hides the refresh view, then asks the
        // view model to load again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDocument()
        }

        with(viewModel) {
            observe(this@ConsultationDocumentScreen, screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> showDocument(it.text)
                    is ScreenState.Error -> showError(true)
                }
            }
            observe(this@ConsultationDocumentScreen, screenEvent) {
                when (it) {
                    is ScreenEvent.Chat -> openChat()
                }
            }
            observe(this@ConsultationDocumentScreen, downloadFile) { isLoading ->
                if (isLoading || isDownloadLoaderShown) {
                    isDownloadLoaderShown = isLoading
                    setDownloadFileLoaderVisibility(isLoading)
                }
            }
            observe(this@ConsultationDocumentScreen, acceptDocument) { isLoading ->
                setAcceptDocumentLoaderVisibility(isLoading)
            }
        }
    }

    /**
     * Отображение состояния ошибки
     */
    private fun showError(value: Boolean) {
        // With true, the full-screen loader and the download button are the views to hide and the
        // refresh view is the one to show; false swaps them.
        val gone = if (value) listOf(pbFullScreenLoader, bDownload) else listOf(vRefresh)
        val visible = if (value) listOf(vRefresh) else listOf(pbFullScreenLoader, bDownload)
        goneAndShowAnimation(goneViews = gone, showViews = visible, goneDuration = 300, showDuration = 300)
    }

    /**
     * Отображение состояния данных
     */
    private fun showDocument(document: String) {
        // The text is set before the call that reveals the content group.
        tvDescription?.setHtmlText(document)
        handleScreenStateLoading(false)
    }

    /**
     * True swaps the content group for the full-screen loader, and false does the reverse, using
     * the animation's default durations.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) vgContent else pbFullScreenLoader),
            showViews = listOf(if (value) pbFullScreenLoader else vgContent)
        )
    }

    /**
     * Reuses the full-screen loader. Only that loader is passed, so the content and other views
     * are left as they are.
     */
    private fun setDownloadFileLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews= if (visible) listOf() else listOf(pbFullScreenLoader),
            showViews = if (visible) listOf(pbFullScreenLoader) else listOf(),
            onAnimationEndCallback = animationEnd
        )
    }

    /**
     * Swaps the accept button with its loader, using durations of 150 instead of the 300 used by
     * showError.
     */
    private fun setAcceptDocumentLoaderVisibility(visible: Boolean, animationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews = if (visible) listOf(bAccept) else listOf(pbAcceptLoader),
            showViews = if (visible) listOf(pbAcceptLoader) else listOf(bAccept),
            goneDuration = 150,
            showDuration = 150,
            onAnimationEndCallback = animationEnd
        )
    }

    private fun openChat() {
        onNextClickedAction(Unit)
        // Closes screens back to this one, with the flag set to true, then opens ChatScreen with
        // the stored chat and consultation ids, tagged with its class name.
        screensManager.closeUntil(ConsultationDocumentScreen::class.java, true)
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId),
            tag = ChatScreen::class.java.name
        )
    }

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"

        fun newInstance(documentId: String, consultationId: Long, chatId: Long) =
            ConsultationDocumentScreen().apply {
                // A new screen has no arguments yet, so the Bundle holding all three ids is always
                // created here.
                arguments = this.arguments ?: Bundle().apply {
                    this.putString(ARG_DOCUMENT_ID, documentId)
                    this.putLong(ARG_CONSULTATION_ID, consultationId)
                    this.putLong(ARG_CHAT_ID, chatId)
                }
            }
    }
}
