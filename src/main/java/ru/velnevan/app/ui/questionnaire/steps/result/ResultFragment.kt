/*
 * Shows a questionnaire result as a list of widget items, a loader and a row of action buttons,
 * all driven by ResultViewModel. The Answer given to newInstance is stored in the arguments
 * Bundle, read back lazily and handed to Koin as a parameter when the view model is created.
 * initView binds the views, routes button clicks to view model methods, then subscribes to screen
 * state, navigation events and button settings. Navigation events either open a new screen or
 * unwind the stack to MainScreen through screensManager.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.create_order.CreateOrderScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.questionnaire.steps.ambulance.AmbulanceSuccessPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ResultFragment : MvvmScreen<ResultViewModel>(R.layout.f_result) {

    companion object {
        private const val ARG_ANSWER = "ARG_ANSWER"

        fun newInstance(answer: Answer): ResultFragment {

            val fragment = ResultFragment()
            // A newly constructed fragment has no arguments, so a fresh Bundle carrying the answer
            // is built here.
            val args = fragment.arguments ?: Bundle().apply {
                putSerializable(ARG_ANSWER, answer)
            }
            fragment.arguments = args

            return fragment
        }

    }

    private val answer: Answer? by lazy {
        // Android 13 (API 33) added the typed getSerializable overload; older versions only have
        // the untyped one, so both branches are needed.
        val arg = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            arguments?.getSerializable(ARG_ANSWER, Answer::class.java)
        } else {
            arguments?.getSerializable(ARG_ANSWER)
        }

        // The safe cast gives null when the argument is missing or not an Answer, so the view
        // model may receive null.
        arg as? Answer
    }

    /**
     * The answer is read on first access to viewModel, after the arguments are in place, and
     * passed to the Koin definition as its parameter.
     */
    override val viewModel: ResultViewModel by viewModel { parametersOf(answer) }

    /**
     * View references are set in initView and are null before it runs, so every use goes through a
     * safe call.
     */
    private var lwContent: ListWidget? = null
    private var bResearch: TranslatableTextDrView? = null
    private var bContact: TranslatableTextDrView? = null
    private var bRefresh: TranslatableTextDrView? = null
    private var bMyNotes: TranslatableTextDrView? = null
    private var bChat: TranslatableTextDrView? = null
    private var pbContent: LoaderDrView? = null
    private var vgButtons: LinearLayout? = null


    override fun initView(view: View) {
        lwContent = view.findViewById(R.id.lwContent)
        bResearch = view.findViewById(R.id.bResearch)
        bContact = view.findViewById(R.id.bContact)
        bRefresh = view.findViewById(R.id.bRefresh)
        bMyNotes = view.findViewById(R.id.bMyNotes)
        bChat = view.findViewById(R.id.bChat)
        pbContent = view.findViewById(R.id.pbContent)
        vgButtons = view.findViewById(R.id.vgButtons)

        bRefresh?.setOnClickListener { viewModel.refresh() }
        bResearch?.setOnClickListener { viewModel.nextScreen() }
        bChat?.setOnClickListener { viewModel.chatScreen() }
        bMyNotes?.setOnClickListener { viewModel.myNotesScreen() }

        with(viewModel) {
            // Error leaves the list as it was, keeping whatever content or progress it showed
            // before.
            observe(this.screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> handleScreenStateContent(it.items)
                    is ScreenState.Error -> Unit
                }
            }

            observe(this.eventScreen) {
                when (it) {
                    is EventScreen.SpecializationScreen -> showDoctors()
                    is EventScreen.CloseScreen -> closeScreen()
                    is EventScreen.ProductScreen -> showProduct()
                    is EventScreen.AmbulanceSuccess -> showAmbulanceSuccess()
                    is EventScreen.ConfirmCreateOrder -> showScreenConfirm(it.medcardId, it.specializationId)
                }
            }

            observe(buttonVisible, this@ResultFragment::buttonVisible)
            observe(buttonText, this@ResultFragment::buttonText)
            observe(buttonTextContacts, this@ResultFragment::buttonTextContacts)
            observe(loaderVisible, this@ResultFragment::loaderVisible)

        }
    }

    /**
     * Only the medcard and specialization come from the event; isDuty and isFromFind are always
     * true here.
     */
    private fun showScreenConfirm(medcardId: Long?, specializationId: Long) {
        screensManager.showScreen(
            CreateOrderScreen.newInstance(
                ConfirmCreateOrder(
                    medcardId = medcardId,
                    isDuty = true,
                    specializationId = specializationId,
                    isFromFind = true
                )
            )
        )
    }

    fun buttonText(text: String) {
        bResearch?.changeTextTranslationCode(text)
    }

    fun buttonTextContacts(text: String) {
        bContact?.changeTextTranslationCode(text)
    }

    /**
     * While loading, the button row is hidden and the loader shown; when false, the reverse.
     */
    fun loaderVisible(visible: Boolean) {
        vgButtons?.goneIf(visible)
        pbContent?.goneIf(!visible)
    }

    private fun handleScreenStateContent(message: List<WidgetItem>) {
        lwContent?.setDataHideProgress(message)
    }

    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }

    fun buttonVisible(buttonVisible: ButtonVisible?) {
        // Per value: REFRESH shows only refresh; CONTACTS and AMBULANCE add contact; SIGN adds
        // research; CHAT adds chat and my notes; MY_NOTES adds my notes. For example, AMBULANCE
        // leaves refresh and contact visible and hides the other three, while null hides all five.
        bRefresh?.goneIf(!listOf(ButtonVisible.REFRESH, ButtonVisible.CONTACTS, ButtonVisible.AMBULANCE, ButtonVisible.SIGN, ButtonVisible.CHAT, ButtonVisible.MY_NOTES).contains(buttonVisible))
        bContact?.goneIf(listOf(ButtonVisible.CONTACTS, ButtonVisible.AMBULANCE).contains(buttonVisible).not())
        bResearch?.goneIf(listOf(ButtonVisible.SIGN).contains(buttonVisible).not())
        bChat?.goneIf(listOf(ButtonVisible.CHAT).contains(buttonVisible).not())
        bMyNotes?.goneIf(listOf(ButtonVisible.CHAT, ButtonVisible.MY_NOTES).contains(buttonVisible).not())

        // The contact button is shared: AMBULANCE makes it call an ambulance, and any other value,
        // null included, makes it request feedback; the listener is replaced on each emission.
        when (buttonVisible) {
            ButtonVisible.AMBULANCE -> bContact?.setOnClickListener { viewModel.callAmbulance() }
            else -> bContact?.setOnClickListener { viewModel.requestFeedback() }
        }
    }

    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance())
    }

    private fun showProduct() {
        // ProductScreen and CloseScreen both unwind the stack back to MainScreen.
        screensManager.closeUntil(MainScreen::class.java)
    }

    private fun showAmbulanceSuccess() {
        // Unwinding first places the popup on top of MainScreen rather than over this result
        // screen.
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(AmbulanceSuccessPopup())
    }

    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }
}
