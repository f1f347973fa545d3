package ru.velnevan.views.telecheckup.utils

import android.content.Context
import androidx.appcompat.widget.AppCompatCheckBox

class CheckboxFormItem(context: Context) : CompoundFormItem(context, AppCompatCheckBox(context)) {

    fun setOnCheckChanged(listener: (Boolean) -> Unit) {
        button.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }
}
