/*
 * Reuses LaboratoryWidget's binding, with its layout set to w_popup_item.
 */
package ru.velnevan.widgets.analyzes.popup

import android.content.Context
import android.util.AttributeSet
import ru.velnevan.widgets.R
import ru.velnevan.widgets.laboratory.LaboratoryWidget

class PopupWidget(context: Context, attrs: AttributeSet?) :
    LaboratoryWidget(context, attrs, R.layout.w_popup_item)
