package ru.velnevan.views.telecheckup_form_builder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ru.velnevan.utils.dp
import ru.velnevan.views.telecheckup.CheckboxesFormItemView
import ru.velnevan.views.telecheckup.FormViewGroup
import ru.velnevan.views.telecheckup.RadioButtonsFormItemView
import ru.velnevan.views.telecheckup.TextInputFormItemView

/**
 * Builds the views of a telecheckup form, one per question, in the given order. Each view is
 * filled before it is added, so FormViewGroup wires up only the finished views.
 */
class TelecheckupFormBuilder {

    fun build(context: Context, items: List<FormItem>, isDisabled: Boolean): FormViewGroup =
        FormViewGroup(context).apply {
            val padding = PADDING.dp(context)
            setPadding(padding, padding, padding, padding)
            items.forEach { item ->
                addView(
                    createView(context, item, isDisabled),
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply { bottomMargin = padding }
                )
            }
        }

    private fun createView(context: Context, item: FormItem, isDisabled: Boolean): View = when (item) {
        is FormItem.TextInput -> TextInputFormItemView(context).apply {
            setQuestionId(item.questionId)
            required = item.required
            title = item.title
            text = item.text
            setDisabled(isDisabled)
        }

        is FormItem.Checkboxes -> CheckboxesFormItemView(context).apply {
            setQuestionId(item.questionId)
            required = item.required
            title = item.title
            selectedItemIds = item.selectedIds.toMutableList()
            item.options.forEach { addCheckboxItem(it.id, it.title) }
            text = item.text
            setDisabled(isDisabled)
        }

        is FormItem.RadioButtons -> RadioButtonsFormItemView(context).apply {
            setQuestionId(item.questionId)
            required = item.required
            title = item.title
            selectedItemId = item.selectedId
            item.options.forEach { addRadioItem(it.id, it.title) }
            text = item.text
            setDisabled(isDisabled)
        }
    }

    private companion object {
        const val PADDING = 16
    }
}
