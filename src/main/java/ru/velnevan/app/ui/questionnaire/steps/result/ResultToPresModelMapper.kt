/*
 * Makes one title widget for each present text of the result, in the order title, description,
 * specialization name. Only the last one gets true as its flag; for example, with no description
 * the specialization name is last.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import ru.velnevan.data.api.network.models.Result
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.text_title.TitleItemWidget
import ru.velnevan.widgets.text_title.TitlePresModel

class ResultToPresModelMapper {

    fun map(from: Result): List<WidgetItem> =
        listOfNotNull(from.title, from.description, from.specializationName).let { texts ->
            texts.mapIndexed { index, text -> TitleItemWidget(TitlePresModel(text, index == texts.lastIndex)) }
        }
}
