/*
 * Binds a titled block of home-tab cards to the layout that holds the block's view.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.BlockSignUpData

class BlockSignUpLayoutWidget(data: BlockSignUpData) : WidgetItem {
    override val itemData = data
    override val res = R.layout.l_widget_block_sign_up
}
