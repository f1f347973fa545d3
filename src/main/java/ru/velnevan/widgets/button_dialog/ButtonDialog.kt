/*
 * Data for a dialog button: an action code, a label, an active flag and a callback that receives
 * the button itself.
 */
package ru.velnevan.widgets.button_dialog

import ru.velnevan.widgets.base.ItemData

class ButtonDialog(
    val action: Int,
    val text: String,
    val active: Boolean
) : ItemData {

    companion object {
        /**
         * action is a plain Int, so values other than these two are accepted as well.
         */
        const val DEFAULT_ACTION_NO = 0
        const val DEFAULT_ACTION_YES = 1
    }

    /**
     * Passing the ButtonDialog to the callback lets one handler branch on action for several
     * buttons.
     */
    var onClick: (ButtonDialog) -> Unit = {}

}
