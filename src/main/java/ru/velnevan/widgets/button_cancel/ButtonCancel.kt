/*
 * Data for a cancel button: a fixed label and a reassignable click callback that defaults to doing
 * nothing.
 */
package ru.velnevan.widgets.button_cancel

import ru.velnevan.widgets.base.ItemData

class ButtonCancel(val text: String) : ItemData {

    var onClick: () -> Unit = {}
}
