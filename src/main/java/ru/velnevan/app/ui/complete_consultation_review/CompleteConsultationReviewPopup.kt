/*
 * Bottom sheet where the user types a consultation review message. Each edit is forwarded to the
 * view model, and the view model's buttonEnable stream decides whether the answer button is
 * enabled. The onMessageSaved callback is stored in the view model rather than in the fragment.
 * The close button asks the view model to reset the message before dismissing, while the answer
 * button only dismisses the screen.
 */
package ru.velnevan.app.ui.complete_consultation_review

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.showSoftwareKeyboard

internal class CompleteConsultationReviewPopup : MvvmBottomSheetFragment<CompleteConsultationReviewViewModel>() {
    override val viewModel: CompleteConsultationReviewViewModel by viewModel()
    override val contentLayoutId = R.layout.p_complete_consultation_review

    /**
     * Reads and writes the view model's property, so the callback is kept with the view model
     * rather than with this fragment instance.
     */
    var onMessageSaved: (String) -> Unit
        get() = viewModel.onMessageSaved
        set(value) {
            viewModel.onMessageSaved = value
        }

    private var bClose: ImageView? = null
    private var etMessages: EditText? = null
    private var bAnswer: TextView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        etMessages = view.findViewById(R.id.etMessages)
        bAnswer = view.findViewById(R.id.bAnswer)

        bClose?.setOnClickListener {
            viewModel.resetMessage()
            screensManager.closeTopScreen()
        }
        etMessages?.let { etMessages ->
            etMessages.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) = viewModel.onMessageChanged(s.toString())
            })
            // Focus and the keyboard are deferred by 300 ms, which gives the sheet time to lay out
            // before the keyboard appears.
            etMessages.postDelayed({
                etMessages.requestFocus()
                showSoftwareKeyboard(etMessages)
            }, 300L)
        }

        bAnswer?.setOnClickListener { screensManager.closeTopScreen() }

        observe(viewModel.buttonEnable) { setSaveButtonEnabled(it) }
    }

    /**
     * Paints the answer button background through setThemeBackground with the LEAD2 and COAL2
     * palette codes.
     */
    override fun applyTheme() {
        bAnswer?.setThemeBackground(
            ColorCodes.LEAD2,
            ColorCodes.COAL2
        )
    }

    private fun setSaveButtonEnabled(enabled: Boolean) {
        bAnswer?.isEnabled = enabled
    }
}
