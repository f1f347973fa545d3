/*
 * Renders one single-choice question as a title, radio items and a free-text field, and reports
 * the current answer as a TelecheckupAnswer. selectedItemId sets each item's checked flag when the
 * item is added. A click on an item sets selectedItemId and then re-syncs the checked state of
 * every item. Clicks and text edits both call onAnswersChanged, and getAnswer prefers the text
 * field over the checked items.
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
import ru.velnevan.views.telecheckup.utils.RadioButtonFormItem

class RadioButtonsFormItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet),
    TelecheckAnswersProvider {
    /**
     * Non-null, unlike in the checkbox view, so the accessors below use these views directly.
     */
    private val tvTitle: TranslatableTextDrView
    private val etText: TranslatedEditTextDrView
    var required: Boolean = false
    private var questionId: Long = 0L

    override fun setQuestionId(questionId: Long) {
        this.questionId = questionId
    }

    /**
     * Null means no selection. It is read when an item is added, and setting it later changes no
     * existing item until a click runs refreshSelectedItem.
     */
    var selectedItemId: Long? = null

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

    fun getInput(): EditText {
        return etText
    }

    fun setDisabled(isDisabled: Boolean) {
        // Disables every direct child, title and text field included, and also turns off editing
        // on each radio item.
        children.forEach { it.isEnabled = !isDisabled }
        children.filterIsInstance<RadioButtonFormItem>().forEach {
            it.setEditable(!isDisabled)
        }
    }

    fun addRadioItem(id: Long, title: String) {
        RadioButtonFormItem(context).apply {
            this.setId(id)
            this.text = title
            // Checks the new item only when a selection exists and matches its id: with a
            // selection of 9, only the item added with id 9 starts checked.
            this.checked = selectedItemId != null && id == selectedItemId
            // Clicking the selected item again keeps it selected, so clicks never clear the
            // selection back to null.
            this.setOnClickListener {
                selectedItemId = id
                refreshSelectedItem()
                onAnswersChanged()
            }
            // Inserting at the text field's index keeps the radio items above it in the order they
            // were added.
            this@RadioButtonsFormItemView.addView(
                this,
                this@RadioButtonsFormItemView.indexOfChild(etText),
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            )
        }
    }
    fun setTitleTranslationCode(code: String) {
        tvTitle.changeTextTranslationCode(code)
    }

    fun setHintTranslationCode(code: String) {
        etText.changeHintTranslationCode(code)
    }

    /**
     * Checks only the item whose id matches selectedItemId: with items 7 and 9, a click on 9
     * leaves 7 unchecked and 9 checked.
     */
    private fun refreshSelectedItem() {
        children.filterIsInstance<RadioButtonFormItem>().forEach {
            it.checked = it.`id` == selectedItemId
        }
    }

    /**
     * Read at each call, so FormViewGroup's replacement callback is the one that clicks and the
     * watcher reach.
     */
    var onAnswersChanged: () -> Unit = {}

    init {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can locate them.
        inflate(context, R.layout.v_telecheckup_form_radio_buttons, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)
        orientation = VERTICAL
        getInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onAnswersChanged()
            }
        })
    }

    // Free text, when entered, takes precedence over the selected item
    override fun getAnswer() = TelecheckupAnswer(
        questionId = questionId,
        required = required,
        answers = if (text.isNotBlank()) {
            listOf(text)
        } else {
            // Texts of checked items follow child order, null texts are skipped, and the list is
            // empty when nothing is checked.
            val texts = children.filterIsInstance<RadioButtonFormItem>()
                .filter { it.checked }
                .mapNotNull { it.text }
                .toList()
            texts
        }
    )
}
