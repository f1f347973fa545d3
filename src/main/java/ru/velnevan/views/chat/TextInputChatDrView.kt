/*
 * Wires three inflated children into a chat composer. The send button reads the field's current
 * text at click time, the attach button and the text watcher forward to callbacks, and clearInput
 * empties the field. Palette colours and background shapes are set in the constructor; only the
 * hint comes from XML.
 */
package ru.velnevan.views.chat

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.views.DrImageView
import ru.velnevan.views.R
import ru.velnevan.views.TranslatedEditTextDrView

/**
 * Message input of a chat: attach button, text field (hint from locale_code_hint) and send button.
 * Send hands over the current text as it is; clearing the field is left to the caller.
 */
class TextInputChatDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val bAttach: DrImageView
    private val etMessage: TranslatedEditTextDrView
    private val bSend: DrImageView

    init {
        inflate(context, R.layout.v_text_input_chat, this)
        bAttach = findViewById(R.id.bAttach)
        etMessage = findViewById(R.id.etMessage)
        bSend = findViewById(R.id.bSend)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
        etMessage.background = PaletteUtils.drawableContext(context, ColorCodes.COAL3, 18)
        etMessage.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        etMessage.setHintTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TextInputChatDrView, 0, 0)
        typedArray.getString(R.styleable.TextInputChatDrView_locale_code_hint)?.let { etMessage.changeHintTranslationCode(it) }
        typedArray.recycle()
    }

    fun setOnSendClicked(callback: (String) -> Unit) {
        // A null editable becomes an empty string, so the callback never receives null. Blank
        // input is still delivered.
        bSend.setOnClickListener { callback(etMessage.text?.toString().orEmpty()) }
    }

    /**
     * setOnClickListener replaces any earlier listener, so only the last attach callback is kept.
     */
    fun setOnAttachClicked(callback: () -> Unit) {
        bAttach.setOnClickListener { callback() }
    }

    fun setOnTextChanged(callback: (String) -> Unit) {
        // Each call adds another watcher, so calling it twice reports every edit to both
        // callbacks.
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Runs after every change, including the one clearInput makes, which then reports an
            // empty string.
            override fun afterTextChanged(s: Editable?) = callback(s?.toString().orEmpty())
        })
    }

    fun clearInput() {
        etMessage.text?.clear()
    }
}
