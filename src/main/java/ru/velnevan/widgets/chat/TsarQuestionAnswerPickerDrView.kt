/*
 * Shows chat answer choices as a list: setAnswers turns each DialogItemPresModel into a
 * SelectHeaderItemWidget and passes the list to the ListWidget through setDataHideProgress. The id
 * of a tapped answer then reaches onAnswerSelected.
 */
package ru.velnevan.widgets.chat

import android.content.Context
import android.widget.FrameLayout
import ru.velnevan.views.R
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

internal class TsarQuestionAnswerPickerDrView : FrameLayout {

    private val rvQuestions: ListWidget

    var onAnswerSelected: (id: Long) -> Unit = {}

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.v_dr_chat_tsar_question_answer_picker, this)

        rvQuestions = findViewById(R.id.rvQuestions)
    }

    fun setAnswers(answers: List<DialogItemPresModel>) {
        rvQuestions.setDataHideProgress(mapData(answers))
    }

    private fun mapData(answers: List<DialogItemPresModel>): List<WidgetItem> {
        val list: MutableList<WidgetItem> = mutableListOf()

        var i = 0
        answers.forEach { model: DialogItemPresModel ->
            i += 1

            val view = this

            // This overwrites the onClick of the caller's models. A tap with a null id is ignored,
            // and onAnswerSelected is read at tap time, so it can be assigned after setAnswers.
            model.onClick = { item ->
                item.id?.let { id ->
                    view.onAnswerSelected(id)
                }
            }

            list.add(SelectHeaderItemWidget(model))
        }

        return list
    }
}
