package ru.velnevan.views.telecheckup.utils

import android.content.Context
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * The whole row takes the click (the owner's click listener decides the selection), so the radio
 * button itself only shows the state.
 */
class RadioButtonFormItem(context: Context) : CompoundFormItem(context, AppCompatRadioButton(context)) {

    /**
     * The option id given to setId, not the view id.
     */
    @get:JvmName("getOptionId")
    val id: Long
        get() = itemId

    init {
        button.isClickable = false
        button.isFocusable = false
    }

    override fun setEditable(isEditable: Boolean) {
        super.setEditable(isEditable)
        isClickable = isEditable
    }
}
