/*
 * A titled select option; onClicked takes a String and does nothing by default.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

class SelectPresModel(val title: String?) : ItemData {
    var onClicked: (String) -> Unit = {}
}
