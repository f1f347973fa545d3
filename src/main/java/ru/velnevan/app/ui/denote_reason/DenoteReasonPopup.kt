/*
 * Bottom sheet where the user types a cancellation reason for an order and sends it. The order id
 * travels in the fragment arguments, is read lazily and is handed to the view model as its
 * construction parameter. Each text edit is reported to the view model. The view model answers
 * through LiveData that enables the send button, swaps the button for a loader and finally asks
 * the popup to close. The popup keeps no state of its own beyond its view references.
 */
package ru.velnevan.app.ui.denote_reason

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class DenoteReasonPopup: MvvmBottomSheetFragment<DenoteReasonViewModel>() {

    override val contentLayoutId: Int = R.layout.p_denote_reason

    /**
     * Koin builds the view model on first access, which reads orderId and so the arguments; the
     * arguments must be attached before then, as newInstance does.
     */
    override val viewModel: DenoteReasonViewModel by viewModel { parametersOf(orderId) }

    private val orderId: Long? by lazy { arguments?.getLong(ARG_ORDER_ID) }

    // Views
    private var lvContent: LinearLayout? = null

    private var etAnswer: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null
    private var pbSend: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvContent = view.findViewById(R.id.lvContent)

        etAnswer = view.findViewById(R.id.etAnswer)
        bSend = view.findViewById(R.id.bSend)
        pbSend = view.findViewById(R.id.pbSend)

        // Sending uses the text last stored by checkAnswer in the view model, not whatever the
        // field holds at click time.
        bSend?.setOnClickListener { viewModel.answer() }

        etAnswer?.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, so the button state follows the text length keystroke by
            // keystroke.
            override fun afterTextChanged(p0: Editable) { viewModel.checkAnswer(etAnswer?.text.toString()) }
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
        })

        // Close is the only event handled; it ends the flow after a successful send.
        observe(viewModel.screenEvent) {
            when(it) {
                is ScreenEvent.Close -> closeScreen()
            }
        }

        observe(viewModel.buttonEnable) { buttonEnable(it) }
        observe(viewModel.setLoaderVisibility) { setLoaderVisibility(it) }
    }

    // Кнопка подтвердить
    private fun buttonEnable(value: Boolean) {
        bSend?.isEnabled = value
    }

    // Показать лоадер
    private fun setLoaderVisibility(isVisible: Boolean) {
        // With isVisible true the button is hidden and the loader shown; with false the loader is
        // hidden and the button shown again. Both 150L values are passed straight to
        // goneAndShowAnimation.
        goneAndShowAnimation(
            listOf(if (isVisible) bSend else pbSend),
            listOf(if (isVisible) pbSend else bSend),
            150L,
            150L
        )
    }

    private fun closeScreen() {
        // Closes every screen above MainScreen, not only this sheet.
        screensManager.closeUntil(MainScreen::class.java)
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        fun newInstance(orderId: Long) = DenoteReasonPopup().apply {
            // A fresh fragment has no arguments, so the bundle with the order id is created here;
            // an already attached bundle would be kept.
            arguments = arguments ?: bundleOf(ARG_ORDER_ID to orderId)
        }
    }
}
