/*
 * Compound view that shows a title above a value text, with a divider and an optional right icon,
 * stacked in a vertical LinearLayout. The init block inflates the layout, looks up the child
 * views, and then applies XML attributes: texts, icon, hint, divider visibility, translation codes
 * and palette colors. After setup, each public property and setter just forwards to one child
 * view. The typed array is released only after every attribute has been read.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.gone
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.visible

class TextViewWithTitleDrView(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    /**
     * The getter converts the child's text with toString, and the setter writes straight to the
     * title view.
     */
    var title: String?
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.text = value
        }
    var text: String?
        get() = tvText.text.toString()
        set(value) {
            tvText.text = value
        }

    var hint: String?
        get() = tvText.hint?.toString()
        set(value) {
            tvText.hint = value
        }
    /**
     * Setting false calls invisibleIf(true) on the divider, and the getter reports the divider's
     * current visibility.
     */
    var dividerVisible: Boolean
        get() = vDivider.isVisible
        set(value) = vDivider.invisibleIf(!value)

    private val tvTitle: TranslatableTextDrView
    private val tvText: TranslatableTextDrView
    private val vDivider: View
    private val ivRightIcon: ImageView

    init {
        inflate(context, R.layout.v_dr_text_view_with_title, this)
        // The children must be found before any property setter below runs, because these vals are
        // null until assigned here.
        tvTitle = findViewById(R.id.tvTitle)
        tvText = findViewById(R.id.tvText)
        vDivider = findViewById(R.id.vDivider)
        ivRightIcon = findViewById(R.id.ivRightIcon)
        orientation = VERTICAL

        val typedArray = context.theme.obtainStyledAttributes(
            attributeSet,
            ru.velnevan.base.R.styleable.TextViewWithTitleDrView,
            0, 0
        )

        title = typedArray.getString(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_dr_title)
        text = typedArray.getString(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_dr_text)
        // A resource id of 0 means the attribute is absent and becomes null, which hides the icon.
        val rightIconId = typedArray.getResourceId(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_dr_right_icon, 0)
        setRightIcon(if (rightIconId == 0) null else rightIconId)
        hint = typedArray.getString(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_android_hint)
        // If the attribute is omitted, the divider is shown.
        dividerVisible = typedArray.getBoolean(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_dr_divider_visible, true)

        typedArray.getString(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_locale_code_title)?.let {
            setTitleTranslationCode(it)
        }
        typedArray.getString(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_locale_code_hint)?.let {
            setHintTranslationCode(it)
        }

        // An unset attribute gives 0, and when getThemeColorCodeById returns null for it, the
        // title keeps the color from the layout.
        val titleColorCodeId = typedArray.getInt(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_theme_title_color_code, 0)
        titleColorCodeId.getThemeColorCodeById()?.let { setTitleColor(PaletteUtils.findColor(context, it)) }

        val textColorCodeId = typedArray.getInt(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_theme_text_color_code, 0)
        textColorCodeId.getThemeColorCodeById()?.let { setTextColor(PaletteUtils.findColor(context, it)) }

        val hintColorCodeId = typedArray.getInt(ru.velnevan.base.R.styleable.TextViewWithTitleDrView_theme_hint_color_code, 0)
        hintColorCodeId.getThemeColorCodeById()?.let { setHintColor(PaletteUtils.findColor(context, it)) }

        // Every typed-array read must happen above this call, because the array cannot be used
        // once it is recycled.
        typedArray.recycle()
    }

    /**
     * A non-null id shows the icon with that drawable, and null removes it with gone.
     */
    fun setRightIcon(@DrawableRes iconResId: Int?) {
        iconResId?.let {
            ivRightIcon.setImageResource(it)
            ivRightIcon.visible()
        } ?: ivRightIcon.gone()

    }

    fun setTitleTranslationCode(localeCode: String) {
        tvTitle.changeTextTranslationCode(localeCode)
    }

    /**
     * The hint translation code goes to the value view, since that view also holds the hint.
     */
    fun setHintTranslationCode(localeCode: String) {
        tvText.changeHintTranslationCode(localeCode)
    }

    fun setTitleColor(color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setTextColor(color: Int) {
        tvText.setTextColor(color)
    }

    fun setHintColor(color: Int) {
        tvText.setHintTextColor(color)
    }
}
