/*
 * Pairs an ImagePresModel with the layout w_item_image as one WidgetItem.
 */
package ru.velnevan.widgets.image

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ImageItem(override val itemData: ImagePresModel) : WidgetItem {
    override val res = R.layout.w_item_image
}
