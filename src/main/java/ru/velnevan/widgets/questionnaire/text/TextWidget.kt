/*
 * Binds a free-text questionnaire answer field with a clear button and reports accepted text
 * through the model's onClicked callback. Each bind replaces the TextWatcher held in textWatcher,
 * so a reused widget keeps only one watcher. The clear button reports an empty answer itself,
 * because the watcher ignores empty text.
 */
package ru.velnevan.widgets.questionnaire.text

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.TextPresModel

class TextWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private var etAnswer: TranslatedEditTextDrView? = null
    private var bClear: DrImageView? = null
    private var textWatcher: TextWatcher? = null

    init {
        inflate(context, R.layout.w_text, this)

        etAnswer = findViewById(R.id.etAnswer)
        bClear = findViewById(R.id.bClear)
    }

    override fun setData(item: ItemData) {
        with(item as TextPresModel) {
            // Removing the previous watcher first stops rebinds from stacking watchers that would
            // still call the callbacks of older models.
            textWatcher?.let { etAnswer?.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    val text = etAnswer?.text.toString()
                    val length = text.count()
                    val textValidate = when {
                        // Only lengths 1 to 254 pass. Typing a 255th character, or deleting down
                        // to zero, reports nothing and leaves the clear button as it was.
                        length in 1..254 -> text
                        else -> null
                    }
                    textValidate?.let { validate ->
                        checkVisibleButtonClear()
                        onClicked.invoke(validate)
                    }
                }
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            }
            textWatcher = watcher
            etAnswer?.addTextChangedListener(watcher)

            bClear?.setOnClickListener {
                etAnswer?.text?.clear()
                // clear() triggers the watcher with length 0, which the watcher skips, so the
                // empty answer is sent here explicitly.
                onClicked.invoke("")
                checkVisibleButtonClear()
            }
        }
    }

    private fun checkVisibleButtonClear() {
        bClear?.goneIf(etAnswer?.text.toString().isEmpty())
    }
}
