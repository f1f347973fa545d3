package ru.velnevan.views.telecheckup_form_builder

/**
 * One question of a telecheckup form, with the answer given earlier (text, selected option ids).
 */
sealed class FormItem {
    abstract val questionId: Long
    abstract val title: String
    abstract val required: Boolean
    abstract val text: String

    data class TextInput(
        override val questionId: Long,
        override val title: String,
        override val required: Boolean,
        override val text: String = ""
    ) : FormItem()

    data class Checkboxes(
        override val questionId: Long,
        override val title: String,
        override val required: Boolean,
        val options: List<Option>,
        val selectedIds: List<Long> = emptyList(),
        override val text: String = ""
    ) : FormItem()

    data class RadioButtons(
        override val questionId: Long,
        override val title: String,
        override val required: Boolean,
        val options: List<Option>,
        val selectedId: Long? = null,
        override val text: String = ""
    ) : FormItem()

    data class Option(val id: Long, val title: String)
}
