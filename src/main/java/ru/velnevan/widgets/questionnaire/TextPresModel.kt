package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

/**
 * A free-text answer; every valid edit reports the text.
 */
class TextPresModel : ItemData {
    var onClicked: (String) -> Unit = {}
}
