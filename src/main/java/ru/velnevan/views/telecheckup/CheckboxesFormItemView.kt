/*
 * Renders one multiple-choice question as a title, checkbox items and a free-text field, and
 * reports the current answer as a TelecheckupAnswer. selectedItemIds sets each item's checked flag
 * when the item is added, and each item's check callback updates it. Checkbox changes and text
 * edits both call onAnswersChanged. getAnswer reads the item views themselves, not
 * selectedItemIds.
 */
package ru.velnevan.views.telecheckup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.views.telecheckup.utils.CheckboxFormItem

class CheckboxesFormItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet),
    TelecheckAnswersProvider {
    /**
     * Nullable because findViewById may find nothing in the inflated layout, so each accessor
     * below goes through ?. and a missing view turns its setter into a no-op.
     */
    private val tvTitle: TranslatableTextDrView?
    private val etText: TranslatedEditTextDrView?
    var required: Boolean = false
    private var questionId: Long = 0L

    override fun setQuestionId(questionId: Long) {
        this.questionId = questionId
    }

    /**
     * Read only when an item is added, so ids must be placed here before addCheckboxItem for those
     * items to start checked.
     */
    var selectedItemIds = mutableListOf<Long>()

    var title: String
        get() = tvTitle?.text.toString()
        set(value) {
            tvTitle?.text = value
        }

    var text: String
        get() = etText?.text.toString()
        set(value) {
            etText?.setText(value)
        }

    var hint: String
        get() = etText?.hint.toString()
        set(value) {
            etText?.hint = value
        }

    fun getInput(): EditText? {
        return etText
    }

    fun setDisabled(isDisabled: Boolean) {
        children.forEach { it.isEnabled = !isDisabled }
        children.filterIsInstance<CheckboxFormItem>().forEach {
            it.setEditable(!isDisabled)
        }
    }

    fun addCheckboxItem(id: Long, title: String) {
        CheckboxFormItem(context).apply {
            this.setId(id)
            this.text = title
            this.checked = selectedItemIds.contains(id)
            this.setOnCheckChanged {
                // Removing before adding keeps each id at most once: [3, 5] with 3 checked again
                // becomes [5, 3], and unchecking 5 then gives [3].
                selectedItemIds.removeAll { itemId -> itemId == id }
                if (it) {
                    selectedItemIds.add(id)
                }
                onAnswersChanged()
            }
            // Inserting at the text field's index keeps the items above it in the order they were
            // added; if etText is absent, indexOfChild returns -1 and the item is appended.
            this@CheckboxesFormItemView.addView(
                this,
                this@CheckboxesFormItemView.indexOfChild(etText),
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            )
        }
    }

    fun setTitleTranslationCode(code: String) {
        tvTitle?.changeTextTranslationCode(code)
    }

    fun setHintTranslationCode(code: String) {
        etText?.changeHintTranslationCode(code)
    }

    /**
     * Read at each call, so a callback assigned after init, as FormViewGroup does, is the one the
     * watcher reaches.
     */
    var onAnswersChanged: () -> Unit = {}

    init {
        // Inflating with this as root attaches the layout's children here, which is what the
        // findViewById calls rely on.
        inflate(context, R.layout.v_telecheckup_form_checkboxes, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)
        orientation = VERTICAL
        getInput()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onAnswersChanged()
            }

        })
    }

    // Free text, when entered, takes precedence over the checked items
    override fun getAnswer() = TelecheckupAnswer(
        questionId = questionId,
        required = required,
        answers = if (text.isNotBlank()) {
            listOf(text)
        } else {
            // Texts follow child order and null texts are dropped, so the list is empty when
            // nothing is checked.
            val texts = children.filterIsInstance<CheckboxFormItem>()
                .filter { it.checked }
                .mapNotNull { it.text }
                .toList()
            texts
        }
    )
}
