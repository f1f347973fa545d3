/*
 * Pairs an ImageMiniPresModel with the layout w_item_image_mini_square as one WidgetItem.
 */
package ru.velnevan.widgets.image

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ImageMiniSquareItem(override val itemData: ImageMiniPresModel) : WidgetItem {
    override val res = R.layout.w_item_image_mini_square
}
