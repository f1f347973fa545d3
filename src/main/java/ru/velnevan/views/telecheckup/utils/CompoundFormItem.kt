package ru.velnevan.views.telecheckup.utils

import android.content.Context
import android.widget.CompoundButton
import android.widget.FrameLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * One option of a telecheckup question: a check box or radio button with the option's title. The
 * option id is kept apart from the view id.
 */
abstract class CompoundFormItem(context: Context, protected val button: CompoundButton) : FrameLayout(context) {

    protected var itemId: Long = 0L

    var text: String?
        get() = button.text?.toString()
        set(value) {
            button.text = value
        }

    var checked: Boolean
        get() = button.isChecked
        set(value) {
            button.isChecked = value
        }

    init {
        button.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setId(id: Long) {
        itemId = id
    }

    open fun setEditable(isEditable: Boolean) {
        button.isEnabled = isEditable
    }
}
