/*
 * Shows a bottom-sheet editor prefilled with the text passed to newInstance, and returns the
 * edited text through onTextChanged when Send is pressed. Send is enabled only while the text is
 * longer than four characters, and this is checked again after every edit. Both sending and
 * closing dismiss the top screen through screensManager.
 */
package ru.velnevan.app.ui.comment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class CommentPopup(
) : MvvmBottomSheetFragment<CommentViewModel>() {
    companion object {
        private const val ARG_TEXT = "ARG_TEXT"

        /**
         * A new fragment has no arguments yet, so a Bundle holding the text is created here and
         * kept as the fragment's arguments.
         */
        fun newInstance(text: String): CommentPopup =
            CommentPopup().apply {
                this.arguments = this.arguments ?: Bundle().apply { putString(ARG_TEXT, text) }
            }
    }

    override val viewModel: CommentViewModel by viewModel()
    override val contentLayoutId = R.layout.s_comment
    /**
     * Defaults to a no-op, so a caller must assign it after newInstance to receive the edited
     * text.
     */
    var onTextChanged: (String) -> Unit = {}
    private val text: String by lazy { arguments?.getString(ARG_TEXT) ?: "" }


    private var ivClose: DrImageView? = null
    private var etAnswer: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivClose = view.findViewById(R.id.ivClose)
        etAnswer = view.findViewById(R.id.etAnswer)
        bSend = view.findViewById(R.id.bSend)

        setFullScreen(true)

        ivClose?.setOnClickListener { closeScreen() }

        etAnswer?.setText(text, TextView.BufferType.EDITABLE)
        etAnswer?.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun afterTextChanged(s: Editable?) {
                buttonEnable(etAnswer?.text.toString().length > 4)
            }

        })
        bSend?.setOnClickListener { setContent() }

        // The text is set before the watcher is attached, so the starting state is computed here:
        // "abcd" leaves Send disabled, while "abcde" enables it.
        buttonEnable(text.length > 4)
    }

    private fun closeScreen() = screensManager.closeTopScreen()

    private fun setContent() {
        onTextChanged(etAnswer?.text.toString())
        closeScreen()
    }

    private fun buttonEnable(value: Boolean) {
        bSend?.isEnabled = value
    }
}
