/*
 * Resolves text and hint from translation keys through the cache of an injected
 * TranslationInteractor. This happens both when the constructor reads the XML attributes and when
 * the change methods are called later. Palette text and hint colours are also applied from the
 * attributes.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.interactor.translation.TranslationInteractor

/**
 * TextView whose text and hint can be given as translation keys (locale_code_text,
 * locale_code_hint) and whose colours can come from the palette.
 */
class TranslatableTextDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet), KoinComponent {

    /**
     * Injected lazily through Koin, so the first translation lookup needs Koin started with a
     * TranslationInteractor definition.
     */
    private val translationInteractor: TranslationInteractor by inject()

    init {
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TranslatableTextDrView, 0, 0)
        typedArray.getString(R.styleable.TranslatableTextDrView_locale_code_text)?.let { changeTextTranslationCode(it) }
        typedArray.getString(R.styleable.TranslatableTextDrView_locale_code_hint)?.let { changeHintTranslationCode(it) }
        typedArray.getThemeColor(context, R.styleable.TranslatableTextDrView_theme_text_color_code)?.let { setTextColor(it) }
        typedArray.getThemeColor(context, R.styleable.TranslatableTextDrView_theme_hint_color_code)?.let { setHintTextColor(it) }
        typedArray.recycle()
    }

    fun changeTextTranslationCode(code: String) {
        // Sets whatever the cache returns for the key. Nothing here refreshes the text if the
        // translation changes later.
        text = translationInteractor.findTranslationInCache(code)
    }

    fun changeHintTranslationCode(code: String) {
        hint = translationInteractor.findTranslationInCache(code)
    }
}
