package ru.velnevan.views

import androidx.core.view.children
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * Search field: an icon and a one-line input on a rounded palette background.
 */
open class SearchInputDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    val input: TranslatedEditTextDrView

    var hint: CharSequence?
        get() = input.hint
        set(value) {
            input.hint = value
        }

    init {
        inflate(context, R.layout.v_search_input, this)
        // Its own child: the file lists give this view the same id (etSearch), and findViewById
        // would find the view itself.
        input = children.filterIsInstance<TranslatedEditTextDrView>().first()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = PaletteUtils.drawableContext(context, ColorCodes.COAL3, 12)
        input.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        input.setHintTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))

        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.SearchInputDrView, 0, 0)
        typedArray.getString(R.styleable.SearchInputDrView_android_hint)?.let { hint = it }
        typedArray.getString(R.styleable.SearchInputDrView_locale_code_hint)?.let { input.changeHintTranslationCode(it) }
        typedArray.recycle()
    }

    /**
     * The callback gets the whole current text after every edit.
     */
    fun addTextChangedListener(listener: (String) -> Unit) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = listener(s?.toString().orEmpty())
        })
    }
}
