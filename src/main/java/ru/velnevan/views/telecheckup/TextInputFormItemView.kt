package ru.velnevan.views.telecheckup

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

/**
 * Free-text question. The answer is the entered text, or no answer while it is blank.
 */
class TextInputFormItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet),
    TelecheckAnswersProvider {
    private val tvTitle: TranslatableTextDrView
    private val etText: TranslatedEditTextDrView
    var required: Boolean = false
    private var questionId: Long = 0L

    override fun setQuestionId(questionId: Long) {
        this.questionId = questionId
    }

    var title: String
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.text = value
        }

    var text: String
        get() = etText.text.toString()
        set(value) {
            etText.setText(value)
        }

    var hint: String
        get() = etText.hint.toString()
        set(value) {
            etText.hint = value
        }

    fun getInput(): EditText? {
        return etText
    }

    fun setDisabled(isDisabled: Boolean) {
        etText.isEnabled = !isDisabled
    }

    init {
        inflate(context, R.layout.v_telecheckup_form_item, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)
        orientation = VERTICAL
    }

    override fun getAnswer() = TelecheckupAnswer(
        questionId = questionId,
        required = required,
        answers = if (text.isNotBlank()) listOf(text) else emptyList()
    )
}
