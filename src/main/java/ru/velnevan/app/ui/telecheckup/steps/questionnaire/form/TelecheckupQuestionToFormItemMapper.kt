package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import ru.velnevan.data.api.network.models.QuestionType
import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.views.telecheckup_form_builder.FormItem

/**
 * Options get their index as id. Answers given earlier are option titles; one that is no option
 * was typed in and goes back into the text field.
 */
class TelecheckupQuestionToFormItemMapper {

    fun map(from: TelecheckupQuestion): FormItem {
        val options = from.options.orEmpty().mapIndexed { index, title -> FormItem.Option(index.toLong(), title) }
        val answers = from.answers.orEmpty()
        val selected = options.filter { it.title in answers }.map { it.id }
        val typed = answers.firstOrNull { answer -> options.none { it.title == answer } }.orEmpty()
        return when (from.type) {
            QuestionType.RADIO -> FormItem.RadioButtons(from.id, from.title.orEmpty(), from.required, options, selected.firstOrNull(), typed)
            QuestionType.CHECKBOX -> FormItem.Checkboxes(from.id, from.title.orEmpty(), from.required, options, selected, typed)
            else -> FormItem.TextInput(from.id, from.title.orEmpty(), from.required, answers.firstOrNull().orEmpty())
        }
    }
}
