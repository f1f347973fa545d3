package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

/**
 * Answer options shown as chips; each pick reports the option's text.
 */
class MultipleSelectPresModel(val items: List<String>?) : ItemData {
    var onClicked: (String) -> Unit = {}
}
