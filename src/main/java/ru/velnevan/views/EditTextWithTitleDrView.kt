/*
 * Combines a title label and a translated edit text inflated from a layout. The constructor sets
 * palette defaults for the title, text and hint colours, then applies the XML title and hint. The
 * public setters forward straight to the two children, and input exposes the edit text so callers
 * can attach listeners or read its text.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * Input field with a title above it; the editable counterpart of TextViewWithTitleDrView.
 */
class EditTextWithTitleDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val tvTitle: TranslatableTextDrView
    private val etText: TranslatedEditTextDrView

    val input: EditText
        get() = etText

    init {
        inflate(context, R.layout.v_edit_text_with_title, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)
        orientation = VERTICAL

        setTitleColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))
        setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        setHintColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.EditTextWithTitleDrView, 0, 0)
        // getString returns null for an absent dr_title, which leaves the title empty.
        setTitle(typedArray.getString(R.styleable.EditTextWithTitleDrView_dr_title))
        etText.hint = typedArray.getString(R.styleable.EditTextWithTitleDrView_android_hint)
        // Translation keys are applied after the literal strings, so when both are given the key's
        // text wins.
        typedArray.getString(R.styleable.EditTextWithTitleDrView_locale_code_title)?.let { setTitleTranslationCode(it) }
        typedArray.getString(R.styleable.EditTextWithTitleDrView_locale_code_hint)?.let { etText.changeHintTranslationCode(it) }
        typedArray.recycle()
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setText(text: String?) {
        etText.setText(text)
    }

    /**
     * Null clears the title.
     */
    fun setTitleTranslationCode(code: String?) {
        // changeTextTranslationCode looks the key up in the translation cache.
        if (code == null) tvTitle.text = null else tvTitle.changeTextTranslationCode(code)
    }

    fun setTitleColor(color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setTextColor(color: Int) {
        etText.setTextColor(color)
    }

    fun setHintColor(color: Int) {
        etText.setHintTextColor(color)
    }
}
